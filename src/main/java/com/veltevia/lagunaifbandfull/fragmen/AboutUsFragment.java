/*
 * Builds the about screen: it inflates the layout, gives its title and text views one font loaded
 * from the app's assets, and wires two buttons to store pages. Both buttons send an ACTION_VIEW
 * intent with a market: URI. The rating button opens the details page for this app's own package.
 * The other button opens a publisher search built from a string resource. All views and listeners
 * are set up in onCreateView, and the click handlers read the fragment's context only when they
 * run.
 */
package com.veltevia.lagunaifbandfull.fragmen;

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

import com.veltevia.lagunaifbandfull.util.PackageVerifier;
import com.veltevia.lagustinkybandfull.R;

public class AboutUsFragment extends Fragment {

    Button ratingButton;
    Button installOtherButton;
    private Typeface typeface;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflating with a null parent means the root view's layout_ attributes from the XML are
        // not resolved against any container.
        View rootView = inflater.inflate(R.layout.about_us, null);
        // The install-others button is only bound when the package check passes
        PackageVerifier verifier=new PackageVerifier(getActivity());
        if(verifier.isValidPackage()){
            installOtherButton = (Button)rootView.findViewById(R.id.btnInstallLainnya);
        }
        ratingButton = (Button)rootView.findViewById(R.id.btnRating);

        // One Typeface object is loaded each time the view is created and shared by every text
        // view below; createFromAsset throws if the font path is not found in the assets.
        typeface = Typeface.createFromAsset(getActivity().getAssets(),"fonts/hemi.ttf");
        TextView title = (TextView)rootView.findViewById(R.id.txtTitle);
        title.setTypeface(typeface);
        TextView txt1 = (TextView)rootView.findViewById(R.id.txt1);
        txt1.setTypeface(typeface);
        TextView txt2 = (TextView)rootView.findViewById(R.id.txt2);
        txt2.setTypeface(typeface);
         TextView txt3 = (TextView)rootView.findViewById(R.id.txt3);
        txt3.setTypeface(typeface);
        TextView txt4 = (TextView)rootView.findViewById(R.id.txt4);
        txt4.setTypeface(typeface);
        TextView txt5 = (TextView)rootView.findViewById(R.id.txt5);
        txt5.setTypeface(typeface);
        TextView txt6 = (TextView)rootView.findViewById(R.id.txt6);
        txt6.setTypeface(typeface);

        TextView title2 = (TextView)rootView.findViewById(R.id.txtTitle2);
        title2.setTypeface(typeface);

        TextView headerText = (TextView)rootView.findViewById(R.id.about_us_header_text);
        headerText.setTypeface(typeface);

        ratingButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String url = "market://details?id=" + getContext().getPackageName();
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        installOtherButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String pub=Uri.parse(getContext().getString(R.string.publisher_name)).toString();
                String url = "market://search?q=pub:"+pub;
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });
        return rootView;
    }
}
