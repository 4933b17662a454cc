/*
 * Builds an "about" screen: it applies a font loaded from the app's assets to a fixed set of text
 * views and wires two buttons that open store links through ACTION_VIEW intents. The rate button
 * links to the details page for this app's own package name, and the other button links to a
 * publisher search built from a string resource. Whether the second button is looked up depends on
 * the PackageVerifier result.
 */
package com.veltevia.lagunoahbandfull.fragmen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.veltevia.lagunoahbandfull.util.PackageVerifier;
import com.veltevia.lagustinkybandfull.R;

public class AboutUsFragment extends Fragment {
    Button moreAppsButton;
    Button rateButton;
    private Typeface typeface;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the layout root's XML layout params are not resolved
        // against the container the fragment is placed in.
        View v = inflater.inflate(R.layout.about_us, null);

        // The "more apps" button is only bound when the package check passes
        if (new PackageVerifier(getActivity()).verifyPackageName()) {
            moreAppsButton = (Button)v.findViewById(R.id.btnInstallLainnya);
        }
        rateButton = (Button)v.findViewById(R.id.btnRating);

        // The font is loaded from assets each time the view is created, and the same Typeface
        // instance is then shared by every text view below.
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/hemi.ttf");
        ((TextView)v.findViewById(R.id.txtTitle)).setTypeface(typeface);
        ((TextView)v.findViewById(R.id.txt1)).setTypeface(typeface);
        ((TextView)v.findViewById(R.id.txt2)).setTypeface(typeface);
        ((TextView)v.findViewById(R.id.txt3)).setTypeface(typeface);
        ((TextView)v.findViewById(R.id.txt4)).setTypeface(typeface);
        ((TextView)v.findViewById(R.id.txt5)).setTypeface(typeface);
        ((TextView)v.findViewById(R.id.txt6)).setTypeface(typeface);
        ((TextView)v.findViewById(R.id.txtTitle2)).setTypeface(typeface);
        ((TextView)v.findViewById(R.id.about_us_header_text)).setTypeface(typeface);

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "market://details?id=" + getContext().getPackageName();
                // The action string is the value of Intent.ACTION_VIEW, and opening it needs an
                // installed activity that handles the market: scheme.
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        });

        moreAppsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uri.parse wraps the resource text and its toString() returns the same text, so
                // the publisher name is appended as written after "pub:".
                String url = "market://search?q=pub:" + Uri.parse(getContext().getString(R.string.publisher_name));
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        });

        return v;
    }
}
