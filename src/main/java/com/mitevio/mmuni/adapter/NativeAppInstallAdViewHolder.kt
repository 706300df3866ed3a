/*
 * Registers each asset view of an inflated app-install ad layout with its NativeAppInstallAdView,
 * so the ads SDK knows where to put the headline, body, icon, price, rating, store, media and
 * call-to-action. The work happens once per inflated view, in the constructor.
 */
package com.mitevio.mmuni.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.formats.MediaView
import com.google.android.gms.ads.formats.NativeAppInstallAdView
import com.mitevio.mmuni.R

class NativeAppInstallAdViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    init {
        // The row's root view must be a NativeAppInstallAdView, or this cast throws
        // ClassCastException.
        val adView = view as NativeAppInstallAdView

        // Individual ImageViews and so on...
        val mediaView = adView.findViewById<View>(R.id.appinstall_media) as MediaView
        // appinstall_media must be a MediaView in the layout, because the cast just above fails
        // for any other view type.
        adView.mediaView = mediaView
        adView.headlineView = adView?.findViewById(R.id.appinstall_headline)
        adView.bodyView = adView?.findViewById(R.id.appinstall_body)
        adView.callToActionView = adView?.findViewById(R.id.appinstall_call_to_action)
        adView.iconView = adView?.findViewById(R.id.appinstall_app_icon)
        adView.priceView = adView?.findViewById(R.id.appinstall_price)
        adView.starRatingView = adView?.findViewById(R.id.appinstall_stars)
        adView.storeView = adView?.findViewById(R.id.appinstall_store)
    }
}
