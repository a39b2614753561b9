package org.daldano.androidtv.ui.card

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** A user's card on a user list. */
class UserCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)
