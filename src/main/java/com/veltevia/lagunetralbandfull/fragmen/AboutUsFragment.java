/*
 * Builds the about screen: it inflates the about_us layout, applies one font loaded from the app's
 * assets to the title, six body texts, subtitle and header, and wires two buttons to store links.
 * The rating button opens the store details page for this app's own package, and the install
 * button opens a store search for the publisher name. Both links are sent as ACTION_VIEW intents,
 * so whichever installed app handles the market scheme receives them.
 */
package com.veltevia.lagunetralbandfull.fragmen;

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

import com.veltevia.lagunetralbandfull.util.PackageVerifier;
import com.veltevia.lagustinkybandfull.R;

public class AboutUsFragment extends Fragment {

    Button installButton, ratingButton;
    private Typeface typeface;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout parameters of the about_us root are not
        // resolved against a container.
        View view = inflater.inflate(R.layout.about_us, null);

        // installButton is looked up only when PackageVerifier reports the package as valid;
        // ratingButton is looked up in every case.
        if (new PackageVerifier(getActivity()).isPackageValid()) {
            installButton = (Button) view.findViewById(R.id.btnInstallLainnya);
        }
        ratingButton = (Button) view.findViewById(R.id.btnRating);

        // One font instance is created per view creation and shared by all nine text views below;
        // the file must be present under assets/fonts.
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/hemi.ttf");
        TextView title = (TextView) view.findViewById(R.id.txtTitle);
        title.setTypeface(typeface);
        TextView isi1 = (TextView) view.findViewById(R.id.txt1);
        isi1.setTypeface(typeface);
        TextView isi2 = (TextView) view.findViewById(R.id.txt2);
        isi2.setTypeface(typeface);
        TextView isi3 = (TextView) view.findViewById(R.id.txt3);
        isi3.setTypeface(typeface);
        TextView isi4 = (TextView) view.findViewById(R.id.txt4);
        isi4.setTypeface(typeface);
        TextView isi5 = (TextView) view.findViewById(R.id.txt5);
        isi5.setTypeface(typeface);
        TextView isi6 = (TextView) view.findViewById(R.id.txt6);
        isi6.setTypeface(typeface);
        TextView subtitle = (TextView) view.findViewById(R.id.txtTitle2);
        subtitle.setTypeface(typeface);
        TextView title_header = (TextView) view.findViewById(R.id.about_us_header_text);
        title_header.setTypeface(typeface);

        ratingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String link = "market://details?id=" + getContext().getPackageName();
                Intent browse = new Intent(Intent.ACTION_VIEW);
                browse.setData(Uri.parse(link));
                startActivity(browse);
            }
        });

        installButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The publisher name comes from string resources and is appended after pub: so the
                // store searches for that publisher's listings.
                String publisher = getContext().getString(R.string.publisher_name);
                String link = "market://search?q=pub:" + Uri.parse(publisher);
                Intent browse = new Intent(Intent.ACTION_VIEW);
                browse.setData(Uri.parse(link));
                startActivity(browse);
            }
        });

        return view;
    }

}
