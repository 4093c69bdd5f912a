package com.weldator.one.app;

import android.app.Activity;

/** The base of this package's screens; the screens use only the platform Activity through it. */
public class AppBaseActivity extends Activity {
}
