package adrequest

/**
 * The receiver of createRequestOptions' block: the Builder's setters, called in the block, then build().
 */
class RequestOptionsDsl : RequestOptions.Builder()
