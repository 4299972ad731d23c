/*
 * Shows the privacy policy by reading a raw HTML resource fully into a string and rendering it in
 * a WebView with the horizontal scroll bar hidden.
 */
package com.dralaria.blindfold.chess.puzzles.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.dralaria.blindfold.chess.puzzles.R
import java.nio.charset.Charset

class PrivacyPolicyFragment : Fragment() {


    @SuppressLint("SetJavaScriptEnabled", "ClickableViewAccessibility")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_privacy_policy, container, false)
        val webView = view.findViewById<WebView>(R.id.webview)

        webView.isHorizontalScrollBarEnabled = false

        val inputStream = resources.openRawResource(R.raw.privacy_policy)
        // use closes the stream even if reading throws. The bytes are decoded with the default
        // charset, which on Android is UTF-8, matching the encoding passed to the WebView below.
        val content = inputStream.use { it.readBytes() }.toString(Charset.defaultCharset())

        // The page is given as an HTML string with MIME type text/html, not loaded from a URL.
        webView.loadDataWithBaseURL("", content, "text/html", "UTF-8", "")


        return view

    }


}
