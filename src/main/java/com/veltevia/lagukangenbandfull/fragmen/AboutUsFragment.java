/*
 * Builds the About screen: it inflates a layout, applies one font loaded from the app's assets to
 * nine text views, and wires two buttons that open market: links through ACTION_VIEW intents. The
 * rating button opens the details page for this app's own package. The install button opens a
 * publisher search built from a string resource. The install button is looked up only when
 * PackageVerifier.matchesPackage() returns true.
 */
package com.veltevia.lagukangenbandfull.fragmen;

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

import com.veltevia.lagukangenbandfull.util2.PackageVerifier;
import com.veltevia.lagustinkybandfull.R;

public class AboutUsFragment extends Fragment {

    /**
     * Both buttons are assigned in onCreateView; installButton is assigned only when the package
     * check passes.
     */
    Button ratingButton , installButton ;
    private Typeface typeface;

    /**
     * Only delegates to the superclass; no activity reference is stored, so the code below reaches
     * the host through getActivity() and getContext().
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout params are not resolved against a
        // container; the fragment manager attaches the returned view.
        View v =  inflater.inflate(R.layout.about_us, null);

        PackageVerifier packageVerifier = new PackageVerifier(getActivity());
        if (packageVerifier.matchesPackage()){
            installButton = (Button) v.findViewById(R.id.btnInstallLainnya);
        }
        ratingButton = (Button) v.findViewById(R.id.btnRating);

        // The font file is read each time the view is created, and that one Typeface instance is
        // shared by all nine text views.
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/hemi.ttf");
        TextView titleText = (TextView) v.findViewById(R.id.txtTitle);
        titleText.setTypeface(typeface);

        TextView txt1 = (TextView) v.findViewById(R.id.txt1);
        txt1.setTypeface(typeface);

        TextView txt2 = (TextView) v.findViewById(R.id.txt2);
        txt2.setTypeface(typeface);

        TextView txt3 = (TextView) v.findViewById(R.id.txt3);
        txt3.setTypeface(typeface);

        TextView txt4 = (TextView) v.findViewById(R.id.txt4);
        txt4.setTypeface(typeface);

        TextView txt5 = (TextView) v.findViewById(R.id.txt5);
        txt5.setTypeface(typeface);

        TextView txt6 = (TextView) v.findViewById(R.id.txt6);
        txt6.setTypeface(typeface);

        TextView title2Text = (TextView) v.findViewById(R.id.txtTitle2);
        title2Text.setTypeface(typeface);

        TextView title3Text = (TextView) v.findViewById(R.id.about_us_header_text);
        title3Text.setTypeface(typeface);


        ratingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String appPackageName = getContext().getPackageName();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + appPackageName));
                startActivity(intent);
            }
        });

        installButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String PUBLISHER_ID = getContext().getString(R.string.publisher_name);
                final String otherAppUrl = "market://search?q=pub:" + Uri.parse(PUBLISHER_ID);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(otherAppUrl));
                startActivity(intent);
            }
        });

        return v;
    }
}
