/*
 * Builds the about screen by inflating the about_us layout, applying one font loaded from the app
 * assets to its text views, and wiring two buttons that open market: URIs with ACTION_VIEW: one
 * for this app's details page, one for a search by the publisher_name string resource.
 */
package com.veltevia.lagusupermanisdeadbandfull.fragmen;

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
import com.veltevia.lagusupermanisdeadbandfull.util.PackageChecker;

public class AboutUsFragment extends Fragment {
    /**
     * The install-other button is looked up only when PackageChecker.isValidPackage() returns
     * true, while the rating button is looked up on every view creation.
     */
    Button installOtherButton, ratingButton;
    private Typeface typeface;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated with a null parent, so the layout root's LayoutParams are not resolved against
        // the container and nothing is attached here; the fragment manager attaches the returned
        // view.
        View view = inflater.inflate(R.layout.about_us, null);

        PackageChecker packageChecker = new PackageChecker(getActivity());
        if (packageChecker.isValidPackage()) {
            installOtherButton = (Button) view.findViewById(R.id.btnInstallLainnya);
        }

        ratingButton = (Button) view.findViewById(R.id.btnRating);

        // createFromAsset reads fonts/hemi.ttf from the APK assets on each view creation, and that
        // one Typeface instance is shared by the nine text views below.
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/hemi.ttf");
        ((TextView) view.findViewById(R.id.txtTitle)).setTypeface(typeface);
        ((TextView) view.findViewById(R.id.txt1)).setTypeface(typeface);
        ((TextView) view.findViewById(R.id.txt2)).setTypeface(typeface);
        ((TextView) view.findViewById(R.id.txt3)).setTypeface(typeface);
        ((TextView) view.findViewById(R.id.txt4)).setTypeface(typeface);
        ((TextView) view.findViewById(R.id.txt5)).setTypeface(typeface);
        ((TextView) view.findViewById(R.id.txt6)).setTypeface(typeface);
        ((TextView) view.findViewById(R.id.txtTitle2)).setTypeface(typeface);
        ((TextView) view.findViewById(R.id.about_us_header_text)).setTypeface(typeface);
        ratingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String address = "market://details?id=" + getContext().getPackageName();
                Intent market = new Intent(Intent.ACTION_VIEW);
                market.setData(Uri.parse(address));
                startActivity(market);
            }

        });

        installOtherButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uri.parse followed by string concatenation keeps the resource text as-is, so the
                // publisher name is appended after pub: without further encoding.
                String address = "market://search?q=pub:" + Uri.parse(getContext().getString(R.string.publisher_name));
                Intent market = new Intent(Intent.ACTION_VIEW);
                market.setData(Uri.parse(address));
                startActivity(market);
            }
        });

        return view;
    }

}
