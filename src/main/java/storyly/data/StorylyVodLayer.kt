package storyly.data

import kotlinx.parcelize.Parcelize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The fixed serial name keeps the encoded form stable if the class is renamed or moved.
 */
@Parcelize
@Serializable
@SerialName("com.appsamurai.peltedor.data.PeltedorVodLayer")
internal data class StorylyVodLayer(
    val x: Float,
    val y: Float,
    val w: Float,
    val h: Float,
    @SerialName("video_url") var videoUrl: String? = null,
    @SerialName("video_path") var videoPath: String? = null,
    @SerialName("thumbnail_url") var thumbnailUrl: String? = null,
    @SerialName("thumbnail_path") var thumbnailPath: String? = null,
    val rotation: Float = 0f
) : LayerContent() {

    // Not written to the parcel; derived again from the video url and path when restored
    internal val videoSource = if (videoUrl != null) {
        // A url wins over a path, so with both set the path does not decide the source.
        VideoSourceType.VideoUrl
    } else if (videoPath != null) {
        VideoSourceType.VideoPath
    } else {
        // With neither set this still reports VideoUrl, and videoUrl is null.
        VideoSourceType.VideoUrl
    }

    @SerialName("com.appsamurai.peltedor.data.PeltedorVodLayer.VideoSourceType")
    internal enum class VideoSourceType {
        VideoUrl,
        VideoPath
    }

    // Not written to the parcel; derived again from the thumbnail url and path when restored
    internal val thumbnailSource = if (thumbnailUrl != null) {
        ThumbnailSourceType.ThumbnailUrl
    } else if (thumbnailPath != null) {
        ThumbnailSourceType.ThumbnailPath
    } else {
        // Same fallback as the video: ThumbnailUrl even when thumbnailUrl is null.
        ThumbnailSourceType.ThumbnailUrl
    }

    @SerialName("com.appsamurai.peltedor.data.PeltedorVodLayer.ThumbnailSourceType")
    internal enum class ThumbnailSourceType {
        ThumbnailUrl,
        ThumbnailPath
    }
}
