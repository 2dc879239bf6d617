/*
 * FAQ entry whose isExpanded flag sits in the class body, so equals, hashCode and copy ignore it.
 */
package faq2

data class FaqQuestion(
    var title: String? = null,
    var answer: String? = null,
    var link: String? = null
) {
    var isExpanded = false
}
