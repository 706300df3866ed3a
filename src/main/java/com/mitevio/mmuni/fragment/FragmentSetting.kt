/*
 * Fills the settings screen once its host activity exists: the stored member's name and avatar,
 * the saved font style label and the app's version. It then gives each row its action. Most rows
 * build an ACTION_VIEW intent, either inline or through the small private builders at the bottom,
 * and pass it to startActivity. The profile row opens ProfileActivity and the font row shows a
 * FontChange dialog. State comes from two sources: MySharedPreference holds the member, and a
 * separate private SharedPreferences file holds the font style code, which checkFontStyle turns
 * into a label. onCreateView only inflates the layout, so every lookup by id depends on
 * onActivityCreated running after it.
 */
package com.mitevio.mmuni.fragment

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.mitevio.mmuni.R
import com.mitevio.mmuni.activity.ProfileActivity
import com.mitevio.mmuni.model.Member
import com.mitevio.mmuni.utils.MySharedPreference
import com.mitevio.mmuni.utils.san.zgyi.uni.FontChange
import com.mitevio.mmuni.utils.san.zgyi.uni.SanZtoU

import de.hdodenhof.circleimageview.CircleImageView

class FragmentSetting : Fragment() {
    var member: Member? = null
    var sanZtoU: SanZtoU? = null
    /**
     * A new dialog replaces this on each tap of the font button, so only the latest one is held.
     */
    var fontChange: FontChange? = null
    /**
     * Holds the style code read from the font preferences: 1, 2 and 3 map to labels in
     * checkFontStyle. It stays 0 when the key check in onActivityCreated fails.
     */
    internal var fontStyle: Int = 0
    /**
     * Null until onActivityCreated assigns the MySharedPreference object, which is why the !!
     * there is its first use.
     */
    var pref: MySharedPreference? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_setting, container, false)

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The view is null when onCreateView returned none; every requireView() call below would
        // throw in that case, so setup stops here.
        if (view == null) {
            return
        }

        //SharedPreference
        pref = MySharedPreference
        // This local member shadows the field of the same name. getMember has to return a stored
        // member: the !! on the next line throws if it is null, before any listener is set.
        val member = pref!!.getMember(requireActivity())

        (requireView().findViewById<View>(R.id.member_name) as TextView).text = member!!.name

        // Glide loads the avatar asynchronously and shows the member drawable while loading. It
        // shows the same drawable if the load fails, so a failed load still shows a picture.
        Glide.with(requireContext())
            .load(member.avatar)
            .placeholder(R.drawable.member)
            .error(R.drawable.member)
            .into(requireView().findViewById<View>(R.id.member_avatar) as CircleImageView)

        // The font style lives in its own private file, apart from MySharedPreference. The label
        // is set only when that file has a key named "1". The style is then read from "sfont" and
        // falls back to 1 (Zawgyi) if that key is missing. Without a key "1", the label keeps its
        // layout text.
        val prefSFontStyleLib =
            this@FragmentSetting.requireContext().getSharedPreferences("SanFontStyleLib", Context.MODE_PRIVATE)
        if (prefSFontStyleLib.contains("1")) {
            fontStyle = prefSFontStyleLib.getInt("sfont", 1)
            checkFontStyle(fontStyle)
        }
        //Profile
        requireView().findViewById<View>(R.id.setting_profile).setOnClickListener {
            // Opens the profile screen on top of the host activity and passes no extras with the
            // intent.
            val intent = Intent(context, ProfileActivity::class.java)
            startActivity(intent)
        }

        //btn_FontChange
        requireView().findViewById<View>(R.id.btn_FontChange).setOnClickListener {
            // Each tap builds a new FontChange with the host activity rather than reusing an
            // earlier dialog.
            fontChange = FontChange(requireActivity())
            fontChange!!.show()

        }
        //Start Version name
        try {
            // Looks up this app's own package, so NameNotFoundException is not expected. If it is
            // thrown, the trace is printed and the version label keeps its layout text.
            val pInfo = requireContext().packageManager.getPackageInfo(requireContext().packageName, 0)
            val fragVersionName = requireView().findViewById<View>(R.id.app_version_name) as TextView
            fragVersionName.text = pInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        //END Version name

        //Developer 1
        requireView().findViewById<View>(R.id.btn_dev_oscar).setOnClickListener {
            // Each developer button opens a fixed profile address in whatever app handles web
            // links.
            startActivity(fbOSM())
        }

        //Developer 2
        requireView().findViewById<View>(R.id.btn_dev_san).setOnClickListener {
            startActivity(fbSan())
        }

        //Policy
        requireView().findViewById<View>(R.id.btn_app_policy).setOnClickListener {
            // The policy address is constant, and the system picks the browser or app that opens
            // it.
            val terms = "https://policy.example/policy"
            val termsIntent = Intent(Intent.ACTION_VIEW, Uri.parse(terms))
            startActivity(termsIntent)


        }

        //Facebook Like Page
        requireView().findViewById<View>(R.id.btn_fb_like).setOnClickListener {
            // The check runs on each tap, so installing or removing the app between taps changes
            // which intent is used.
            startActivity(getOpenFacebookIntent(requireContext()))
        }

        //App Feedback
        requireView().findViewById<View>(R.id.btn_app_feedback).setOnClickListener {
            // Uses the app's own URI scheme with no web fallback, unlike the page button above. It
            // only resolves when an app that handles that scheme is installed.
            val fbFeedback = Intent(Intent.ACTION_VIEW, Uri.parse("fb://messaging/100000000000000"))
            startActivity(fbFeedback)
        }

        //App Rating
        requireView().findViewById<View>(R.id.btn_app_rating).setOnClickListener {
            // Built from the running package name, so each build points to its own store entry.
            // For package com.mitevio.mmuni the query becomes id=com.mitevio.mmuni.
            val rateplz =
                "https://play.google.com/store/apps/details?id=" + requireContext().packageName
            val uri = Uri.parse(rateplz)
            val rateIntent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(rateIntent)

        }

        //App Credit
        requireView().findViewById<View>(R.id.btn_app_credit).setOnClickListener {
            //Html
            val styleCredit =
                "<html><head><link href=\"https://stackpath.bootstrapcdn.com/bootstrap/4.3.1/css/bootstrap.min.css\" rel=\"stylesheet\" integrity=\"sha384-ggOyR0iXCbMQv3Xipma34MD+dH/1fQ784/j6cY/iJTQUOhcWr7x9JvoRxT2MZw1T\" crossorigin=\"anonymous\"><style>body{margin: 1em;}</style></head><body><div class='row'><div class='col-sm-12 col-md-12 col-lg-12'><h6>Logo</h6><a href='https://www.flaticon.com/'>www.flaticon.com</a><h6>User Cover Image</h6><a href='https://www.freepik.com'>www.freepik.com</a><h6>Sanztou</h6><p>library \u1021\u101e\u102f\u1036\u1038\u1015\u103c\u102f\u101b\u1021\u1006\u1004\u103a\u1019\u1015\u103c\u1031\u1010\u102c\u101b\u103e\u102d\u101b\u1004\u103a\u101e\u1031\u102c\u103a\u101c\u100a\u103a\u1038\u1000\u1031\u102c\u1004\u103a\u1038\u104a \u1021\u1000\u103c\u1036\u1021\u1009\u102c\u100f\u103a\u1015\u1031\u1038\u101c\u102d\u102f\u101c\u103b\u103e\u1004\u103a\u101e\u1031\u102c\u103a\u101c\u100a\u103a\u1038\u1000\u1031\u102c\u1004\u103a\u1038 \u1000\u103b\u103d\u1014\u103a\u1010\u1031\u102c\u1037\u103a\u1000\u102d\u102f\u1006\u1000\u103a\u101e\u103d\u101a\u103a\u1014\u102d\u102f\u1004\u103a\u1015\u102b\u1010\u101a\u103a\u104b Example Academy \u1021\u1019\u103e\u1010\u103a - 1, Example Street, Example City\u104b \u1016\u102f\u1014\u103a\u1038 - 555-0100 \u101c\u1005\u1009\u103a \u101e\u1004\u103a\u1010\u1014\u103a\u1038 \u1010\u1014\u103a\u1038\u1001\u103d\u1032\u101b\u103e\u102d\u1015\u102b\u101e\u100a\u103a\u104b \u101e\u1004\u103a\u1000\u103c\u102c\u1038\u1015\u1031\u1038\u101e\u1031\u102c\u1018\u102c\u101e\u102c\u101b\u1015\u103a\u1019\u103b\u102c\u1038 - Android Basic Android Advance Ios developing C#.Net \u1000\u103b\u1031\u1038\u1007\u1030\u1038\u1010\u1004\u103a\u1015\u102b\u101e\u100a\u103a\u104b</p><a href='https://github.com/SanKoKo/sanztou'>https://github.com/SanKoKo/sanztou</a><h6>Toasty</h6><a href='https://github.com/GrenderG/Toasty'>https://github.com/GrenderG/Toasty</a><h6>CircleImageView</h6><p>Copyright 2014 - 2019 Alex Example\n\nLicensed under the Apache License, Version 2.0 (the \"License\");\nyou may not use this file except in compliance with the License.\nYou may obtain a copy of the License at\n\n    http://www.apache.org/licenses/LICENSE-2.0\n\nUnless required by applicable law or agreed to in writing, software\ndistributed under the License is distributed on an \"AS IS\" BASIS,\nWITHOUT WARRANTIES OR CONDITIONS OF ANY KIND, either express or implied.\nSee the License for the specific language governing permissions and\nlimitations under the License.</p><a href='https://github.com/hdodenhof/CircleImageView'>https://github.com/hdodenhof/CircleImageView</a><h6>AndroidTagView</h6><p>Copyright 2015 Sam Example\n\nLicensed under the Apache License, Version 2.0 (the \"License\");\nyou may not use this file except in compliance with the License.\nYou may obtain a copy of the License at\n\n http://www.apache.org/licenses/LICENSE-2.0\n\nUnless required by applicable law or agreed to in writing, software\ndistributed under the License is distributed on an \"AS IS\" BASIS,\nWITHOUT WARRANTIES OR CONDITIONS OF ANY KIND, either express or implied.\nSee the License for the specific language governing permissions and\nlimitations under the License.</p><a href='https://github.com/whilu/AndroidTagView/blob/master/README.md'>https://github.com/whilu/AndroidTagView/blob/master/README.md</a><h6>Glide</h6><a href='https://github.com/bumptech/glide'>https://github.com/bumptech/glide</a><h6>SuperRecyclerView</h6><p>Copyright (c) 2016 Kim Example\n\nLicensed under the Apache License, Version 2.0 (the \"License\");\nyou may not use this file except in compliance with the License.\nYou may obtain a copy of the License at\n\n   http://www.apache.org/licenses/LICENSE-2.0\n\nUnless required by applicable law or agreed to in writing, software\ndistributed under the License is distributed on an \"AS IS\" BASIS,\nWITHOUT WARRANTIES OR CONDITIONS OF ANY KIND, either express or implied.\nSee the License for the specific language governing permissions and\nlimitations under the License.\nCome on, don't tell me you read that.</p><a href='https://github.com/Malinskiy/SuperRecyclerView'>https://github.com/Malinskiy/SuperRecyclerView</a><h6>myanmar-tools</h6><a href='https://github.com/google/myanmar-tools'>https://github.com/google/myanmar-tools</a><h6>GiraffePlayer2</h6><a href='https://github.com/tcking/GiraffePlayer2'>https://github.com/tcking/GiraffePlayer2</a><h6>StateLayout</h6><p>Copyright 2018-2019 Lee Example\n\nLicensed under the Apache License, Version 2.0 (the \"License\");\nyou may not use this file except in compliance with the License.\nYou may obtain a copy of the License at\n\n   http://www.apache.org/licenses/LICENSE-2.0\n\nUnless required by applicable law or agreed to in writing, software\ndistributed under the License is distributed on an \"AS IS\" BASIS,\nWITHOUT WARRANTIES OR CONDITIONS OF ANY KIND, either express or implied.\nSee the License for the specific language governing permissions and\nlimitations under the License.</p><a href='https://github.com/erkutaras/StateLayout'>https://github.com/erkutaras/StateLayout</a><h6>retrofit</h6><p>Copyright 2013 Square, Inc.\n\nLicensed under the Apache License, Version 2.0 (the \"License\");\nyou may not use this file except in compliance with the License.\nYou may obtain a copy of the License at\n\n   http://www.apache.org/licenses/LICENSE-2.0\n\nUnless required by applicable law or agreed to in writing, software\ndistributed under the License is distributed on an \"AS IS\" BASIS,\nWITHOUT WARRANTIES OR CONDITIONS OF ANY KIND, either express or implied.\nSee the License for the specific language governing permissions and\nlimitations under the License.</p><a href='https://github.com/square/retrofit'>https://github.com/square/retrofit</a></div></div></body></html>"
            // A fresh WebView is made on each tap and becomes the dialog's content, so it lives
            // only as long as that dialog.
            val wvCredit = WebView(requireContext())
            // The credits are inline HTML, loaded as they are, so a "#" in them is text and not a
            // link fragment. The stylesheet is fetched over the network when the page renders, so
            // without a connection the text shows unstyled.
            wvCredit.loadDataWithBaseURL(null, styleCredit, "text/html", "utf-8", null)

            // The Yes button has an empty handler. AlertDialog buttons dismiss the dialog on
            // click, so tapping it only closes the dialog.
            val builder = AlertDialog.Builder(requireContext())
            builder.setTitle("Credit").setView(wvCredit)
                .setPositiveButton("Yes") { _, _ -> }

            builder.create()
            builder.show()
        }
    }

    /**
     * Maps stored style codes to display names. Any other value, including 0, leaves the label as
     * it is.
     */
    private fun checkFontStyle(position: Int) {

        // Shows the name of the stored font style
        when (position) {
            1 -> (requireView().findViewById<View>(R.id.font_system_name) as TextView).text = "Zawgyi"
            2 -> (requireView().findViewById<View>(R.id.font_system_name) as TextView).text = "Unicode"
            3 -> (requireView().findViewById<View>(R.id.font_system_name) as TextView).text = "Magic Font"
        }

    }

    //Facebook Page: opens in the Facebook app if installed, otherwise in the browser
    private fun getOpenFacebookIntent(context: Context): Intent {

        // getPackageInfo throws when the package is not installed. The catch takes any Exception
        // and returns the web page intent, so a failed check still yields an intent that opens the
        // page.
        return try {
            context.packageManager.getPackageInfo("com.facebook.katana", 0)
            Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/100000000000000"))
        } catch (e: Exception) {
            Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/ExamplePage-100000000000000"))
        }

    }

    /**
     * Builds a browser intent for a fixed profile address and is called only from the second
     * developer button's listener.
     */
    private fun fbSan(): Intent {
        val fbSan = "https://www.facebook.com/example.developer.two"
        return Intent(Intent.ACTION_VIEW, Uri.parse(fbSan))
    }

    /**
     * Same shape as fbSan, with a different fixed address, and is called only from the first
     * developer button's listener.
     */
    private fun fbOSM(): Intent {
        val fbOSM = "https://www.facebook.com/example.developer.one"
        return Intent(Intent.ACTION_VIEW, Uri.parse(fbOSM))
    }
}
