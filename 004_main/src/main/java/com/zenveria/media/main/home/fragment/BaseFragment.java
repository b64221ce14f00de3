/*
 * Common base for the home fragments; it adds nothing to Fragment.
 */
package com.zenveria.media.main.home.fragment;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
}
