/*
 * Copies everything from an input stream to an output stream in 1024-byte chunks until the input
 * reports end of stream.
 */
package com.tech.imageloader;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Utils {
	public static void CopyStream(InputStream is, OutputStream os) throws IOException
    {
        final int buffer_size=1024;
            byte[] bytes=new byte[buffer_size];
            // Each pass writes only the count just read, so a short last read copies no leftover
            // bytes; neither stream is flushed or closed here.
            for(;;)
            {
              //Read byte from input stream

              int count=is.read(bytes, 0, buffer_size);
              if(count==-1)
                  break;

              //Write byte to output stream
              os.write(bytes, 0, count);
            }
    }
}
