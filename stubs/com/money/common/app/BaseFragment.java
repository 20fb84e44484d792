// Stand-in for the in-house common library's BaseFragment (com.money.common), which can't be had:
// its only user (XFragment) builds its own view, so it is a plain support Fragment.
package com.money.common.app;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
}
