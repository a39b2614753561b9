// Stand-in for media3's PlayerView: the surface a player draws into. Video frames are not rendered
// here (no renderer is rebuilt), so it only holds the player it shows.
package androidx.media3.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.media3.common.Player

class PlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
	var player: Player? = null
}
