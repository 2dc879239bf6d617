/*
 * Immutable value holding one issuer's id, ranking, color, keyword, logo and names.
 */
package app.issuer

data class IssuerDTO(
  val id: Long,
  val ranking: Long,
  val color: Long,
  val keyWord: String,
  val logoUrl: String,
  val institutionId: String,
  val name: String
)
