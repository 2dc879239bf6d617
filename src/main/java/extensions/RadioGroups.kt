package extensions

import android.widget.RadioButton
import android.widget.RadioGroup

/** The radio button at a child position of this group. */
fun RadioGroup.getRadioButtonAt(index: Int): RadioButton = getChildAt(index) as RadioButton
