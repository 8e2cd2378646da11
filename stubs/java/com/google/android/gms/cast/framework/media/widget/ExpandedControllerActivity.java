// Stand-in for the Cast framework's ExpandedControllerActivity (full-screen remote controls). With no
// cast device it is a plain activity.
package com.google.android.gms.cast.framework.media.widget;

import android.support.v7.app.AppCompatActivity;

public class ExpandedControllerActivity extends AppCompatActivity {
}
