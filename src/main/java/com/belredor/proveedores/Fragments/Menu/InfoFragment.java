/*
 * Shows a text screen whose Toolbar title and body come from two string resource ids in the
 * fragment's arguments; MainActivity's help menu item builds it this way.
 */
package com.belredor.proveedores.Fragments.Menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belredor.proveedores.MainActivity;
import com.belredor.proveedores.R;

/**
 * Text page: shows the string ids passed under "text_title" (in the Toolbar) and "text_info".
 */
public class InfoFragment extends Fragment {

    public InfoFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View infoView = inflater.inflate(R.layout.fragment_info, container, false);
        TextView infoTextView = infoView.findViewById(R.id.infoTextView);

        // Arguments must be set before the fragment is shown, as onNavigationItemSelected does.
        // Both values are string resource ids, so setText looks up the text rather than printing
        // the number.
        Bundle args = getArguments();
        MainActivity.viewTitle.setText(args.getInt("text_title"));
        infoTextView.setText(args.getInt("text_info"));

        return infoView;
    }
}
