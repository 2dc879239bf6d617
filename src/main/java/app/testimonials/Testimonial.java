/*
 * Fixed set of three testimonials, each holding an index, name and text resource ids from
 * TestimonialResourceIds, and a float estrela of 5.0. findByIndex returns the one whose index
 * matches.
 */
package app.testimonials;

import app.resources.TestimonialResourceIds;

public enum Testimonial {
    DEPOIMENTO1(0, TestimonialResourceIds.firstTestimonialName, TestimonialResourceIds.firstTestimonialText, 5.0f),
    DEPOIMENTO2(1, TestimonialResourceIds.secondTestimonialName, TestimonialResourceIds.secondTestimonialText, 5.0f),
    DEPOIMENTO3(2, TestimonialResourceIds.thirdTestimonialName, TestimonialResourceIds.thirdTestimonialText, 5.0f);

    private final int depoimento;
    private final float estrela;
    private final int index;
    private final int name;

    Testimonial(int index, int name, int depoimento, float estrela) {
        this.index = index;
        this.name = name;
        this.depoimento = depoimento;
        this.estrela = estrela;
    }

    public static Testimonial findByIndex(int index) {
        // Linear scan over the three values. An index with no match, such as 3 or -1, returns
        // null, so callers must check.
        for (Testimonial depoimento : values()) {
            if (depoimento.getIndex() == index) {
                return depoimento;
            }
        }
        return null;
    }

    public int getDepoimento() {
        return this.depoimento;
    }

    public float getEstrela() {
        return this.estrela;
    }

    public int getIndex() {
        return this.index;
    }

    public int getName() {
        return this.name;
    }
}
