package storyly.data

import android.os.Parcelable
import com.appsamurai.storyly.Story
import com.appsamurai.storyly.StoryMedia
import com.appsamurai.storyly.StoryType
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import util.StorylyDateFormat

@Parcelize
@Serializable
internal data class StorylyItem(
    @SerialName("story_id")
    var storyId: Int,

    @SerialName("media")
    val media: StoryItemMedia,

    @SerialName("duration")
    var duration: Long,

    @SerialName("title")
    var title: String,

    @SerialName("order")
    var order: Int,

    @SerialName("type")
    @Serializable(with = StoryType.StoryTypeDeserializer::class)
    val type: StoryType,

    @SerialName("name")
    val name: String? = null,

    @SerialName("preview_path")
    var previewPath: String? = null,

    @SerialName("end_date")
    val endDate: String? = null,

    @SerialName("is_sharable")
    val isSharable: Boolean? = null,

    @SerialName("is_template_story_title")
    var isTemplateStoryTitle: Boolean = false
) : Parcelable {
    /**
     * Not written to the parcel, so this is 0 again after the item is restored from a parcel.
     */
    @IgnoredOnParcel
    var currentTime: Long = 0L

    @IgnoredOnParcel
    var sessionTime: Long = 0L

    @IgnoredOnParcel
    var hasSeen: Boolean = false

    // Epoch millis parsed from endDate, null when there is no end date
    @IgnoredOnParcel
    internal val endTime: Long? = endDate?.run { StorylyDateFormat.get().parse(this)?.time }

    /**
     * Returns a deep copy of this object.
     */
    fun deepCopy(): StorylyItem {
        // A null layer list becomes an empty list in the copy. Null entries stay null at the same
        // positions.
        val newMediaLayers = arrayListOf<LyItem?>().apply {
            addAll(media.layers?.map { it?.copyLayer() }.orEmpty())
        }

        // copy() only carries constructor properties, so body fields like currentTime and hasSeen
        // would reset to their defaults. They are copied back here by hand.
        return copy(media = media.copy(layers = newMediaLayers)).also {
            it.currentTime = currentTime
            it.sessionTime = sessionTime
            it.hasSeen = hasSeen
        }
    }

    /**
     * Mapping private item to public
     */
    fun toStory() = Story(
        storyId,
        title,
        name,
        order,
        hasSeen,
        StoryMedia(
            type,
            media.layers?.mapNotNull {
                (it?.content as? SyncCallback)?.mediaContent
                    ?: (it?.content as? SavedFilter)?.layerContent
            }?.let {
                // Layers whose content is neither type are dropped, so this list can be shorter
                // than the layer list. A null layer list stays null.
                ArrayList(it)
            },
            media.actionUrl,
            this.previewPath
        )
    )
}
