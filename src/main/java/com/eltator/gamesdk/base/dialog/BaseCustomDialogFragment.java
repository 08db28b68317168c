package com.eltator.gamesdk.base.dialog;

/**
 * Base of the shared common dialogs (TwCommomDialog): layout by name, initView and the safe
 * show/dismiss all come from BaseDialogFragment.
 */
public abstract class BaseCustomDialogFragment extends BaseDialogFragment {
}
