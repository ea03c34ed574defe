/*
 * Contract for moving a length-sized span of a buffer, from offset, through a channel.
 */
package app.cache.transfer;

import app.cache.Buffer;
import app.cache.Channel;

public interface ChunkSink {
    void transfer(Channel channel, Buffer buffer, int offset, int length);

    int getCapacity();

    int getStatus();
}
