/*
 * Builds the about screen: it inflates the layout, applies one font loaded from the app's assets
 * to the title and text views, and wires two buttons that open store links through ACTION_VIEW
 * intents. The install-others button is looked up only when PackageVerifier reports the package as
 * valid, while the rating button is always looked up. Both click listeners are attached in the
 * same onCreateView pass, after the font has been applied.
 */
package com.veltevia.lagupasbandfull.fragmen;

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

import com.veltevia.lagupasbandfull.util.PackageVerifier;
import com.veltevia.lagustinkybandfull.R;

public class AboutUsFragment extends Fragment {

    Button installOtherButton;
    Button ratingButton;
    /**
     * Loaded again from the asset file on every onCreateView call and shared by all nine text
     * views.
     */
    private Typeface typeface;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated with a null parent, so the root view is not attached here and its layout params
        // are not resolved against a container.
        View v = inflater.inflate(R.layout.about_us, null);

        PackageVerifier verifier = new PackageVerifier(getActivity());
        // The field is assigned only when the verifier returns true; otherwise it keeps its
        // earlier value, which is null on a fresh instance.
        if (verifier.isPackageValid()) {
            installOtherButton = (Button) v.findViewById(R.id.btnInstallLainnya);
        }
        ratingButton = (Button) v.findViewById(R.id.btnRating);

        //set font hemi
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/hemi.ttf");
        // Each of these ids must exist in the about_us layout, because findViewById returns null
        // for a missing id and the setTypeface calls below would then throw.
        TextView txtTitle = (TextView) v.findViewById(R.id.txtTitle);
        TextView txt1 = (TextView) v.findViewById(R.id.txt1);
        TextView txt2 = (TextView) v.findViewById(R.id.txt2);
        TextView txt3 = (TextView) v.findViewById(R.id.txt3);
        TextView txt4 = (TextView) v.findViewById(R.id.txt4);
        TextView txt5 = (TextView) v.findViewById(R.id.txt5);
        TextView txt6 = (TextView) v.findViewById(R.id.txt6);
        TextView txtTitle2 = (TextView) v.findViewById(R.id.txtTitle2);
        TextView header = (TextView) v.findViewById(R.id.about_us_header_text);
        txtTitle.setTypeface(typeface);
        txt1.setTypeface(typeface);
        txt2.setTypeface(typeface);
        txt3.setTypeface(typeface);
        txt4.setTypeface(typeface);
        txt5.setTypeface(typeface);
        txt6.setTypeface(typeface);
        txtTitle2.setTypeface(typeface);
        header.setTypeface(typeface);

        ratingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String link = "market://details?id=" + getContext().getPackageName();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(link));
                startActivity(intent);
            }
        });
        installOtherButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String link = "market://search?q=pub:" + Uri.parse(getContext().getString(R.string.publisher_name));
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(link));
                startActivity(intent);
            }
        });

        return v;
    }
}
