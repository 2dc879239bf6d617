package app.util2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The CPF rule the registration and bank sign-in forms check before sending a CPF. */
public class CpfValidatorTest {

    @Test
    public void acceptsOnlyElevenDigitsWithBothCheckDigitsRight() {
        assertTrue(CpfValidator.isValid("52998224725"));
        // The mask is ignored.
        assertTrue(CpfValidator.isValid("529.982.247-25"));
        // A wrong first or second check digit.
        assertFalse(CpfValidator.isValid("52998224735"));
        assertFalse(CpfValidator.isValid("52998224726"));
        // Repeated digits pass the arithmetic but are no CPF.
        assertFalse(CpfValidator.isValid("11111111111"));
        assertFalse(CpfValidator.isValid("5299822472"));
        assertFalse(CpfValidator.isValid(null));
    }
}
