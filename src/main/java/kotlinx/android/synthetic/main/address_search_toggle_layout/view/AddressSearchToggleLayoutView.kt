// The view accessors the Kotlin Android Extensions plugin generated for the layout
// address_search_toggle_layout (the plugin is gone from current Kotlin): each looks its view up by id.
package kotlinx.android.synthetic.main.address_search_toggle_layout.view

import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import com.didi.address.R

val View.toggle_button: CompoundButton
    get() = findViewById(R.id.toggle_button)

val View.tv_title: TextView
    get() = findViewById(R.id.tv_title)

val View.tv_tips: TextView
    get() = findViewById(R.id.tv_tips)

val View.tv_disable_edit: TextView
    get() = findViewById(R.id.tv_disable_edit)

val View.line: View
    get() = findViewById(R.id.line)

val View.space: View
    get() = findViewById(R.id.space)
