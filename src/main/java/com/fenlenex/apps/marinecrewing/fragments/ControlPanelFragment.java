/*
 * Shows a panel of five buttons, each opening one profile screen: passport, seaman book,
 * documents, work experience or identity. onCreateView inflates the layout, binds the five button
 * fields and, for Arabic, swaps the edge backgrounds of two buttons. init_events then attaches the
 * click listeners, each starting its matching activity. The listeners use the fields bound in
 * onCreateView, so init_events must run after onCreateView has returned, or every
 * setOnClickListener call hits a null field.
 */
package com.fenlenex.apps.marinecrewing.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.fenlenex.apps.marinecrewing.R;
import com.fenlenex.apps.marinecrewing.activities.DocumentsActivity;
import com.fenlenex.apps.marinecrewing.activities.ExperienceActivity;
import com.fenlenex.apps.marinecrewing.activities.IdentityActivity;
import com.fenlenex.apps.marinecrewing.activities.PassportActivity;
import com.fenlenex.apps.marinecrewing.activities.SeaManBookActivity;
import com.fenlenex.apps.marinecrewing.tools.BaseFragment;
import com.fenlenex.apps.marinecrewing.tools.LocaleHelper;

public class ControlPanelFragment extends BaseFragment {

    Button btn_passport;
    Button btn_seaman_book;
    Button btn_documents;
    Button btn_work;
    Button btn_identity;


    /**
     * Nothing in this class assigns it; onDetach clears it, and onButtonPressed forwards to it
     * only while it is non-null.
     */
    private OnFragmentInteractionListener mListener;

    public ControlPanelFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_control_panel, container, false);
        // The language code is read here but used only after the buttons are bound, in the Arabic
        // check below.
        String language = LocaleHelper.getLanguage(getContext());
        Log.d("langauge ", language);
        btn_passport = (Button) root.findViewById(R.id.btn_passport);
        btn_documents = (Button) root.findViewById(R.id.btn_documents);
        btn_work = (Button) root.findViewById(R.id.btn_work);
        btn_identity = (Button) root.findViewById(R.id.btn_identity);
        btn_seaman_book = (Button) root.findViewById(R.id.btn_seaman_book);

        // Right-to-left layout swaps which edge buttons get the rounded backgrounds
        if (language.equalsIgnoreCase("ar")) {
            // In Arabic the seaman book button takes the left-edge blue shape and passport the
            // right-edge green one; other languages keep the backgrounds set in the layout.
            btn_seaman_book.setBackground(getResources().getDrawable(R.drawable.bg_left_btn_blue));
            btn_passport.setBackground(getResources().getDrawable(R.drawable.bg_right_btn_green));
        }

        return root;
    }

    /**
     * Passes the Uri on only while a listener is set; after onDetach the call does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void init_fragment(Bundle savedInstanceState) {

    }

    /**
     * Each listener builds an explicit Intent for one activity, with no extras. Passport,
     * documents and work start it through getContext(); identity and seaman book use the
     * fragment's own startActivity. Both ways open the activity in the same task.
     */
    @Override
    public void init_events() {
        btn_passport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), PassportActivity.class);
                getContext().startActivity(intent);
            }
        });
        btn_documents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), DocumentsActivity.class);
                getContext().startActivity(intent);

            }
        });
        btn_work.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), ExperienceActivity.class);
                getContext().startActivity(intent);

            }
        });
        btn_identity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), IdentityActivity.class);
                startActivity(intent);

            }
        });
        btn_seaman_book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent   intent = new Intent(getContext(), SeaManBookActivity.class);
                startActivity(intent);
            }
        });
    }
}
