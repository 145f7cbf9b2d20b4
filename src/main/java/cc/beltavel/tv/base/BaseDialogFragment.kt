package cc.beltavel.tv.base

import android.support.v4.app.DialogFragment

/**
 * The player screen's dialogs (settings, exit); each builds its view in onCreateView.
 */
abstract class BaseDialogFragment : DialogFragment()
