/*
 * Activity with no body; HomeTest checks that the home screen starts it.
 */
package com.xq.qyad.ui.dialog

import android.app.Activity

class LoginDialogActivity : Activity()
