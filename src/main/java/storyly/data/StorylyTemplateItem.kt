package storyly.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Parcelable and JSON-serializable; JSON stores the count under max_story_count.
 */
@Parcelize
@Serializable
@SerialName("com.appsamurai.peltedor.data.PeltedorTemplateItem")
data class StorylyTemplateItem(
    @SerialName("max_story_count") val maxStoryCount: Int
) : Parcelable
