/*
 * Maps each export format to its file extension and MIME type, and turns a position into a format.
 */
package app.network

enum class ExportFileType(val extension: String, val mimeType: String) {
    XLS(".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"),
    PDF(".pdf", "application/pdf"),
    CSV(".csv", "text/*"),
    OFX(".ofx", "*/*"),
    ;

    companion object {
        /**
         * Uses declaration order, so 0 gives XLS and 3 gives OFX. A negative or out-of-range
         * position, such as 4, gives the default.
         */
        fun fromIndexOrDefault(
            pos: Int,
            default: ExportFileType = CSV,
        ): ExportFileType = values().getOrNull(pos) ?: default
    }
}
