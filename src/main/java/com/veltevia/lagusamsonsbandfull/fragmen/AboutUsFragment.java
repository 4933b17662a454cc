/*
 * Builds the about screen by inflating its layout, giving the title and text views one font loaded
 * from assets, and wiring two buttons that open the app store with ACTION_VIEW intents. The rating
 * button opens this app's own listing, and the other button searches by a publisher name read from
 * a string resource. All of this happens inside onCreateView. Only the button references and the
 * font are kept in fields.
 */
package com.veltevia.lagusamsonsbandfull.fragmen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.veltevia.lagusamsonsbandfull.util.PackageVerifier;
import com.veltevia.lagustinkybandfull.R;

/*
** Fragment tentang
 */

public class AboutUsFragment extends Fragment {
	/**
	 * installOtherButton is assigned only when the package check passes, while ratingButton is
	 * always looked up from the layout.
	 */
	Button installOtherButton,ratingButton;
    private Typeface typeface;

    @Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the root view's layout params are not resolved against
		// the container.
		View v = inflater.inflate(R.layout.about_us, null);
		// tombol install lainnya hanya diambil bila package valid
		if(new PackageVerifier(getActivity()).isPackageValid()){
		installOtherButton = (Button)v.findViewById(R.id.btnInstallLainnya);
		}
			ratingButton=(Button)v.findViewById(R.id.btnRating);

        // The font is read from assets again each time the view is created, and that one instance
        // is shared by every text view set below.
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/hemi.ttf");

        TextView txtTitle = (TextView) v.findViewById(R.id.txtTitle);
        txtTitle.setTypeface(typeface);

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

        TextView txtTitle2 = (TextView) v.findViewById(R.id.txtTitle2);
        txtTitle2.setTypeface(typeface);

        TextView txtTitle3 = (TextView) v.findViewById(R.id.about_us_header_text);
        txtTitle3.setTypeface(typeface);

        ratingButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String url = "market://details?id=" + getContext().getPackageName();
                Intent myIntent = new Intent(Intent.ACTION_VIEW);
                myIntent.setData(Uri.parse(url));
                startActivity(myIntent);
            }
        });

			installOtherButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The publisher name comes from the publisher_name string resource. It is
					// wrapped in a Uri, concatenated back into text, and that text is then parsed
					// again as the intent data.
					String url = "market://search?q=pub:" + Uri.parse(getContext().getString(R.string.publisher_name));
					Intent myIntent = new Intent(Intent.ACTION_VIEW);
					myIntent.setData(Uri.parse(url));
					startActivity(myIntent);
				}
			});

		return v;
	}
}
