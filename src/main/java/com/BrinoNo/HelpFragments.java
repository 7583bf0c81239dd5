/*
 * Shows one page of the help manual: it reads its page index from its arguments, inflates the page
 * layout and wires five navigation buttons to the host activity. onAttach stores the host as the
 * click listener, onCreate reads the index, and onCreateView inflates the layout and calls
 * configButtons. configButtons needs both the inflated layout and the stored listener, so it can
 * only work in that order. Each button click is passed unchanged to the host, which picks the
 * action by the view's id. On a configuration change the fragment rebuilds its content inside its
 * existing root view.
 */
package com.BrinoNo;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

public class HelpFragments extends Fragment
{
    private static final String TAG = "CWoodFragment";

    /**
     * Root of the inflated page; configButtons looks up the buttons inside it, so it must be
     * assigned before that call.
     */
    ConstraintLayout mLayout;
    /**
     * Page index from the "pages" argument; indices 0 to 25 get their buttons wired, and any other
     * value gets the bare layout.
     */
    int mPage;

    private ImageButton helpExitButton                                      = null;
    private ImageButton helpFirstPageButton                                 = null;
    private ImageButton helpPrevPageButton                                  = null;
    private ImageButton helpNextPageButton                                  = null;
    private ImageButton helpLastPageButton                                  = null;

    private View.OnClickListener mHelpOnClickListener                       = null;
    private HelpPageButtonListener mOnHelpPageButtonClickListener           = null;

    /**
     * Must run after mLayout is inflated and after onAttach has stored the listener; otherwise the
     * view lookups or the forwarded click run on null.
     */
    public void configButtons()
    {
        helpExitButton = (ImageButton) mLayout.findViewById(R.id.helpExit);
        helpFirstPageButton = (ImageButton) mLayout.findViewById(R.id.helpFirstPage);
        helpPrevPageButton = (ImageButton) mLayout.findViewById(R.id.helpPrevPage);
        helpNextPageButton = (ImageButton) mLayout.findViewById(R.id.helpNextPage);
        helpLastPageButton = (ImageButton) mLayout.findViewById(R.id.helpLastPage);

        // One listener serves all five buttons and passes the clicked view itself, so the host can
        // tell the buttons apart by id; for example helpNextPage moves one page forward.
        mHelpOnClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                mOnHelpPageButtonClickListener.onHelpPageButtonClicked(view);
            }
        };

        helpExitButton.setOnClickListener(mHelpOnClickListener);
        helpFirstPageButton.setOnClickListener(mHelpOnClickListener);
        helpPrevPageButton.setOnClickListener(mHelpOnClickListener);
        helpNextPageButton.setOnClickListener(mHelpOnClickListener);
        helpLastPageButton.setOnClickListener(mHelpOnClickListener);
    }

    /**
     * Implemented by the host activity; onAttach casts the host to this type.
     */
    interface HelpPageButtonListener
    {
        void onHelpPageButtonClicked(View view);
    }

    @Override
    public void onAttach(Context context)
    {
        // Runs before onCreate and onCreateView, so the listener is stored before configButtons
        // hands it to the click handler.
        super.onAttach(context);

        // context 가 HelpPageButtonListener Interface 를 제대로 구현하지 않으면 예외를 발생한다.
        mOnHelpPageButtonClickListener = (HelpPageButtonListener)context;
    }

    /**
     * Reuses the existing root view: its children are cleared, onCreateView inflates a fresh
     * layout for the new configuration, and that layout is added inside the old root. mLayout and
     * the button fields then point at the new views.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        ViewGroup vg = (ViewGroup) getView();

        if (vg != null)
        {
            vg.removeAllViewsInLayout();
        }

        // When getView() is null the layout is still inflated and its buttons wired, but nothing
        // is added to the screen.
        View view = onCreateView(getActivity().getLayoutInflater(), vg, null);

        if (vg != null)
            vg.addView(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();

        // Set by HelpPagerAdapter.getItem to the pager position; getInt returns 0 if the key is
        // absent.
        mPage = bundle.getInt("pages");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Each listed page inflates the same fragment_manual_tmp layout and wires its buttons; the
        // cases differ only by index.
        switch (mPage)
        {
            case 0:
                mLayout = (ConstraintLayout) inflater.inflate(R.layout.fragment_manual_tmp, container, false);
                configButtons();

                break;

            case 1:
                mLayout = (ConstraintLayout) inflater.inflate(R.layout.fragment_manual_tmp, container, false);
                configButtons();

                break;

            case 2:
                mLayout = (ConstraintLayout) inflater.inflate(R.layout.fragment_manual_tmp, container, false);
                configButtons();

                break;

            case 3:
                mLayout = (ConstraintLayout) inflater.inflate(R.layout.fragment_manual_tmp, container, false);
                configButtons();

                break;

            case 4:
                mLayout = (ConstraintLayout) inflater.inflate(R.layout.fragment_manual_tmp, container, false);
                configButtons();

                break;

            case 5:
                mLayout = (ConstraintLayout) inflater.inflate(R.layout.fragment_manual_tmp, container, false);
                configButtons();

                break;

            case 6:
                mLayout = (ConstraintLayout) inflater.inflate(R.layout.fragment_manual_tmp, container, false);
                configButtons();

                break;

            case 7:
                mLayout = (ConstraintLayout) inflater.inflate(R.layout.fragment_manual_tmp, container, false);
                configButtons();

                break;

            case 8:
                mLayout = (ConstraintLayout) inflater.inflate(R.layout.fragment_manual_tmp, container, false);
                configButtons();

                break;

            case 9:
                mLayout = (ConstraintLayout) inflater.inflate(R.layout.fragment_manual_tmp, container, false);
                configButtons();

                break;

            case 10:
                mLayout = (ConstraintLayout) inflater.inflate(R.layout.fragment_manual_tmp, container, false);
                configButtons();

                break;

            case 11:
                mLayout = (ConstraintLayout) inflater.inflate(R.layout.fragment_manual_tmp, container, false);
                configButtons();

                break;

            case 12:
                mLayout = (ConstraintLayout) inflater.inflate(R.layout.fragment_manual_tmp, container, false);
                configButtons();

                break;

            case 13:
                mLayout = (ConstraintLayout) inflater.inflate(R.layout.fragment_manual_tmp, container, false);
                configButtons();

                break;

            case 14:
                mLayout = (ConstraintLayout) inflater.inflate(R.layout.fragment_manual_tmp, container, false);
                configButtons();

                break;

            case 15:
                mLayout = (ConstraintLayout) inflater.inflate(R.layout.fragment_manual_tmp, container, false);
                configButtons();

                break;

            case 16:
                mLayout = (ConstraintLayout) inflater.inflate(R.layout.fragment_manual_tmp, container, false);
                configButtons();

                break;

            case 17:
                mLayout = (ConstraintLayout) inflater.inflate(R.layout.fragment_manual_tmp, container, false);
                configButtons();

                break;

            case 18:
                mLayout = (ConstraintLayout) inflater.inflate(R.layout.fragment_manual_tmp, container, false);
                configButtons();

                break;

            case 19:
                mLayout = (ConstraintLayout) inflater.inflate(R.layout.fragment_manual_tmp, container, false);
                configButtons();

                break;

            case 20:
                mLayout = (ConstraintLayout) inflater.inflate(R.layout.fragment_manual_tmp, container, false);
                configButtons();

                break;

            case 21:
                mLayout = (ConstraintLayout) inflater.inflate(R.layout.fragment_manual_tmp, container, false);
                configButtons();

                break;

            case 22:
                mLayout = (ConstraintLayout) inflater.inflate(R.layout.fragment_manual_tmp, container, false);
                configButtons();

                break;

            case 23:
                mLayout = (ConstraintLayout) inflater.inflate(R.layout.fragment_manual_tmp, container, false);
                configButtons();

                break;

            case 24:
                mLayout = (ConstraintLayout) inflater.inflate(R.layout.fragment_manual_tmp, container, false);
                configButtons();

                break;

            case 25:
                mLayout = (ConstraintLayout) inflater.inflate(R.layout.fragment_manual_tmp, container, false);
                configButtons();

                break;

            // Indices outside 0 to 25 get the layout without configButtons, so tapping their
            // buttons does nothing.
            default:
                mLayout = (ConstraintLayout) inflater.inflate(R.layout.fragment_manual_tmp, container, false);

                break;
        }
        // Inflated with attachToRoot false, so the caller, not inflate, attaches it to the
        // container.
        return mLayout;
    }

    /**
     * These lifecycle overrides only delegate to the base class and add no cleanup of their own.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }
}
