/*
 * Builds an about screen. It inflates the about_us layout and applies one font, loaded from the
 * app assets, to its title and text views. It also wires two buttons, and each one opens a market:
 * link through an ACTION_VIEW intent. The rating button targets this app's own details page by
 * package name. The other button searches by the publisher_name string resource.
 */
package com.veltevia.lagupadibandfull.fragmen;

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

import com.veltevia.lagupadibandfull.i.PackageVerifier;
import com.veltevia.lagustinkybandfull.R;

public class AboutUsFragment extends Fragment {
    Button installOtherButton;
    Button ratingButton;
    private Typeface typeface;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so layout params from the fragment's
        // container are not applied to the root view.
        View rootView = inflater.inflate(R.layout.about_us, null);
        // installOtherButton is assigned only when PackageVerifier.isValidPackage() returns true
        // for the host activity.
        if (new PackageVerifier(getActivity()).isValidPackage()) {
            this.installOtherButton = (Button) rootView.findViewById(R.id.btnInstallLainnya);
        }
        this.ratingButton = (Button) rootView.findViewById(R.id.btnRating);

        // The font is read from the APK assets on every onCreateView and shared by all the views
        // below. createFromAsset throws a RuntimeException if fonts/hemi.ttf is absent from
        // assets.
        this.typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/hemi.ttf");

        TextView tv = (TextView) rootView.findViewById(R.id.txtTitle);
        tv.setTypeface(this.typeface);

        tv = (TextView) rootView.findViewById(R.id.txt1);
        tv.setTypeface(this.typeface);
        tv = (TextView) rootView.findViewById(R.id.txt2);
        tv.setTypeface(this.typeface);
        tv = (TextView) rootView.findViewById(R.id.txt3);
        tv.setTypeface(this.typeface);
        tv = (TextView) rootView.findViewById(R.id.txt4);
        tv.setTypeface(this.typeface);
        tv = (TextView) rootView.findViewById(R.id.txt5);
        tv.setTypeface(this.typeface);
        tv = (TextView) rootView.findViewById(R.id.txt6);
        tv.setTypeface(this.typeface);

        tv = (TextView) rootView.findViewById(R.id.txtTitle2);
        tv.setTypeface(this.typeface);

        tv = (TextView) rootView.findViewById(R.id.about_us_header_text);
        tv.setTypeface(this.typeface);
        this.ratingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String myAppLink = "market://details?id=" + AboutUsFragment.this.getContext().getPackageName();
                Intent shareIntent = new Intent("android.intent.action.VIEW");
                shareIntent.setData(Uri.parse(myAppLink));
                AboutUsFragment.this.startActivity(shareIntent);
            }
        });

        this.installOtherButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String myAppLink = "market://search?q=pub:" + Uri.parse(AboutUsFragment.this.getContext().getString(R.string.publisher_name));
                Intent shareIntent = new Intent("android.intent.action.VIEW");
                shareIntent.setData(Uri.parse(myAppLink));
                AboutUsFragment.this.startActivity(shareIntent);
            }
        });

        return rootView;
    }
}
