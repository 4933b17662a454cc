/*
 * Builds an about screen by inflating the about_us layout, giving its title and text views one
 * font loaded from the app's assets, and wiring two buttons that open market: URIs through
 * ACTION_VIEW. The rating button opens the details page for this app's own package name. The
 * second button searches by the publisher name held in a string resource, and it is looked up only
 * when PackageVerifier.matchesPackageName returns true.
 */
package com.veltevia.lagusheilaon7bandfull.fragmen;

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

import com.veltevia.lagustinkybandfull.R;
import com.veltevia.lagusheilaon7bandfull.util.PackageVerifier;

public class AboutUsFragment extends Fragment {
    /**
     * Loaded once per onCreateView call from assets/fonts/hemi.ttf and shared by all nine text
     * views below.
     */
    private Typeface fontTypeface;
    Button ratingButton, installOtherButton;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // With a null root the inflater ignores the layout_* attributes on the root of about_us;
        // the fragment manager attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.about_us, null);
        PackageVerifier verifier = new PackageVerifier(getActivity());
        // The other-apps button field is assigned only when the verifier reports a package match.
        if (verifier.matchesPackageName()) {
            installOtherButton = (Button) rootView.findViewById(R.id.btnInstallLainnya);
        }
        ratingButton = (Button) rootView.findViewById(R.id.btnRating);
        // createFromAsset reads the font file again each time the view is created.
        fontTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/hemi.ttf");
        TextView titleText = (TextView) rootView.findViewById(R.id.txtTitle);
        titleText.setTypeface(fontTypeface);
        TextView textContent1 = (TextView) rootView.findViewById(R.id.txt1);
        textContent1.setTypeface(fontTypeface);
        TextView textContent2 = (TextView) rootView.findViewById(R.id.txt2);
        textContent2.setTypeface(fontTypeface);
        TextView textContent3 = (TextView) rootView.findViewById(R.id.txt3);
        textContent3.setTypeface(fontTypeface);
        TextView textContent4 = (TextView) rootView.findViewById(R.id.txt4);
        textContent4.setTypeface(fontTypeface);
        TextView textContent5 = (TextView) rootView.findViewById(R.id.txt5);
        textContent5.setTypeface(fontTypeface);
        TextView textContent6 = (TextView) rootView.findViewById(R.id.txt6);
        textContent6.setTypeface(fontTypeface);
        TextView title2 = (TextView) rootView.findViewById(R.id.txtTitle2);
        title2.setTypeface(fontTypeface);
        TextView title3 = (TextView) rootView.findViewById(R.id.about_us_header_text);
        title3.setTypeface(fontTypeface);

        ratingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = "market://details?id=" + getContext().getPackageName();
                Intent rateIntent = new Intent(Intent.ACTION_VIEW);
                rateIntent.setData(Uri.parse(url));
                startActivity(rateIntent);
            }
        });

        installOtherButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String devId = Uri.parse(getContext().getString(R.string.publisher_name)).toString();
                String url = "market://search?q=pub:" + devId;

                Intent otherDevAppsIntent = new Intent(Intent.ACTION_VIEW);
                otherDevAppsIntent.setData(Uri.parse(url));
                startActivity(otherDevAppsIntent);
            }
        });

        return rootView;
    }

}
