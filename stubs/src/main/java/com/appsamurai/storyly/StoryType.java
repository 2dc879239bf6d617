// Stand-in for the stories SDK's StoryType and its serializer (stored as its int value).
package com.appsamurai.storyly;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.PrimitiveKind;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.descriptors.SerialDescriptorsKt;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

public enum StoryType {
    Unknown(-1), Image(0), Video(1), LongVideo(2), Vod(3);

    private final int value;

    StoryType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static StoryType fromValue(int value) {
        for (StoryType type : values()) {
            if (type.value == value) return type;
        }
        return Unknown;
    }

    public static class StoryTypeDeserializer implements KSerializer<StoryType> {
        private static final SerialDescriptor DESCRIPTOR =
                SerialDescriptorsKt.PrimitiveSerialDescriptor("StoryType", PrimitiveKind.INT.INSTANCE);

        @Override
        public SerialDescriptor getDescriptor() {
            return DESCRIPTOR;
        }

        @Override
        public void serialize(Encoder encoder, StoryType value) {
            encoder.encodeInt(value.value);
        }

        @Override
        public StoryType deserialize(Decoder decoder) {
            return fromValue(decoder.decodeInt());
        }
    }
}
