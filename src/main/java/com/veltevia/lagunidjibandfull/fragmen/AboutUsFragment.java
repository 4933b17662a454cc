/*
 * Builds the about screen: it inflates the layout, applies one font loaded from assets to every
 * text view, and wires two buttons that open store pages through ACTION_VIEW intents. The install
 * button is looked up only when LicenseChecker reports a license, while both click listeners are
 * set afterwards in the same method.
 */
package com.veltevia.lagunidjibandfull.fragmen;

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

import com.veltevia.lagunidjibandfull.util.LicenseChecker;
import com.veltevia.lagustinkybandfull.R;

public class AboutUsFragment extends Fragment  {

    /**
     * ratingButton is always looked up in onCreateView; installButton is assigned only inside the
     * license check.
     */
    Button installButton, ratingButton;
    private Typeface typeface;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root, the layout's own layout_* attributes are not resolved against a
        // parent, and the view is returned unattached for the fragment host to add.
        final View rootView = inflater.inflate(R.layout.about_us, null);
        if(new LicenseChecker(getActivity()).isLicensed()){
            installButton = (Button) rootView.findViewById(R.id.btnInstallLainnya);
        }
        ratingButton = (Button) rootView.findViewById(R.id.btnRating);
        // One Typeface is created per onCreateView call and shared by all the text views below,
        // instead of loading the asset once per view.
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/hemi.ttf");
        TextView txtTitle = (TextView) rootView.findViewById(R.id.txtTitle);
        txtTitle.setTypeface(typeface);
        TextView txtTitle_1 = (TextView) rootView.findViewById(R.id.txt1);
        txtTitle_1.setTypeface(typeface);
        TextView txtTitle_2 = (TextView) rootView.findViewById(R.id.txt2);
        txtTitle_2.setTypeface(typeface);
        TextView txt3 = (TextView) rootView.findViewById(R.id.txt3);
        txt3.setTypeface(typeface);
        TextView txt4 = (TextView) rootView.findViewById(R.id.txt4);
        txt4.setTypeface(typeface);
        TextView txt5 = (TextView) rootView.findViewById(R.id.txt5);
        txt5.setTypeface(typeface);
        TextView txt6 = (TextView) rootView.findViewById(R.id.txt6);
        txt6.setTypeface(typeface);
        TextView txtVersion = (TextView) rootView.findViewById(R.id.txtTitle2);
        txtVersion.setTypeface(typeface);
        TextView link = (TextView) rootView.findViewById(R.id.about_us_header_text);
        link.setTypeface(typeface);

        ratingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "market://details?id="+getContext().getPackageName();
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        installButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The publisher name resource goes through Uri.parse and is joined back into the
                // string by the Uri's toString, so the query is the resource text as parsed.
                String url = "market://search?q=pub:"+Uri.parse(getContext().getString(R.string.publisher_name));
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });
        return rootView;
    }
}
