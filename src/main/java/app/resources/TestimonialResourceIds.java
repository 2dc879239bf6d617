package app.resources;

import br.com.galdator.controller.R;

/** String resource ids under the names this package's callers use. */
public final class TestimonialResourceIds {

    public static final int firstTestimonialName = R.string.first_testimonial_name;
    public static final int firstTestimonialText = R.string.first_testimonial_text;
    public static final int secondTestimonialName = R.string.second_testimonial_name;
    public static final int secondTestimonialText = R.string.second_testimonial_text;
    public static final int thirdTestimonialName = R.string.third_testimonial_name;
    public static final int thirdTestimonialText = R.string.third_testimonial_text;

    private TestimonialResourceIds() {
    }
}
