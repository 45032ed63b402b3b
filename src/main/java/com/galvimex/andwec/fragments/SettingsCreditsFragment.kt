/*
 * Shows the credits screen, where each of four info views opens its matching website when tapped,
 * and hides the title on phones. One shared click listener maps the tapped view's id to a URL and
 * hands it to goToWeb.
 */
package com.galvimex.andwec.fragments

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.galvimex.andwec.R
import com.galvimex.andwec.abstracts.MelsazaDataFragment

class SettingsCreditsFragment : MelsazaDataFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.credits, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each lookup uses the inherited findViewById; a missing id makes !! throw.
        val wecInfo: View = findViewById(R.id.info_wec)!!
        val lemanInfo: View = findViewById(R.id.info_leman)!!
        val melsazaInfo: View = findViewById(R.id.info_melsaza)!!
        val ampTvInfo: View = findViewById(R.id.info_amp)!!

        // The listener property is initialized when the fragment is constructed, so it is already
        // set here even though it is declared below.
        wecInfo.setOnClickListener(mOnClickListener)
        lemanInfo.setOnClickListener(mOnClickListener)
        melsazaInfo.setOnClickListener(mOnClickListener)
        ampTvInfo.setOnClickListener(mOnClickListener)

        if (isPhone) {
            view.findViewById<View>(R.id.TextViewCreditsTitle).visibility = View.GONE
        }
    }

    /**
     * Ids not listed here are ignored.
     */
    private val mOnClickListener = View.OnClickListener { v ->
        when (v.id) {
            R.id.info_amp -> goToWeb(INFO_AMP_URL)
            R.id.info_leman -> goToWeb(INFO_LEMAN_URL)
            R.id.info_melsaza -> goToWeb(INFO_MELSAZA_URL)
            R.id.info_wec -> goToWeb(INFO_WEC_URL)
        }
    }

    /**
     * If no app handles ACTION_VIEW for the url, nothing opens.
     */
    private fun goToWeb(url: String) {
        // ACTION_VIEW with an http URI lets the system choose the app that shows the page.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // startActivity throws ActivityNotFoundException when no app can handle the intent;
        // catching it keeps the tap from crashing the screen.
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // No installed app can open this URL.
        }
    }

    companion object {

        const val INFO_WEC_URL = "http://www.racing-series.example/"
        const val INFO_LEMAN_URL = "http://www.circuit-site.example/"
        const val INFO_MELSAZA_URL = "http://www.app-studio.example/"
        const val INFO_AMP_URL = "http://www.broadcast-partner.example/"

        fun newInstance(): Fragment = SettingsCreditsFragment()
    }
}
