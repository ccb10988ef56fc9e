/*
 * Serializes a ByteBuffer for Kryo as an int length followed by that many bytes from its backing
 * array, and reads it back into a new heap buffer.
 */
package com.didi.aoe.io;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.Serializer;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;

import java.nio.ByteBuffer;

class ByteBufferSerializer extends Serializer<ByteBuffer> {

    public ByteBufferSerializer() {
    }

    @Override
    public ByteBuffer read(Kryo kryo, Input input, Class<ByteBuffer> type) {
        // The length prefix is the capacity written by write.
        int length = input.readInt();
        byte[] tmp = new byte[length];
        // read byte array
        input.read(tmp,0,length);
        // convert to ByteBuffer
        return ByteBuffer.wrap(tmp,0,length);
    }

    @Override
    public void write(Kryo kryo, Output output, ByteBuffer object) {
        // Capacity, not position or limit, is written, so the whole backing region from
        // arrayOffset is sent; array() needs an accessible array.
        output.writeInt(object.capacity());
        output.write(object.array(), object.arrayOffset(), object.capacity());
    }
}
