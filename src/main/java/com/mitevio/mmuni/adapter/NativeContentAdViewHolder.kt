/*
 * Registers each asset view of an inflated content ad layout with its NativeContentAdView, so the
 * ads SDK can fill the headline, image, body, call-to-action, logo and advertiser views.
 */
package com.mitevio.mmuni.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.formats.NativeContentAdView
import com.mitevio.mmuni.R

class NativeContentAdViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    init {
        // A root view of any other type makes this cast throw ClassCastException.
        val adView = view as NativeContentAdView

        adView?.headlineView = adView?.findViewById(R.id.contentad_headline)
        adView?.imageView = adView?.findViewById(R.id.contentad_image)
        adView?.bodyView = adView?.findViewById(R.id.contentad_body)
        adView?.callToActionView = adView?.findViewById(R.id.contentad_call_to_action)
        adView?.logoView = adView?.findViewById(R.id.contentad_logo)
        adView?.advertiserView = adView?.findViewById(R.id.contentad_advertiser)
    }
}
