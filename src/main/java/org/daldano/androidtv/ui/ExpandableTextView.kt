package org.daldano.androidtv.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

/** Summary text of item details. */
class ExpandableTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs)
