package frs.updater.dir;

import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Compares two files by size, then modification time, then content in memory-mapped chunks of 4
 * MB.
 */
public class FileCompare {
	public static final boolean compareFiles(final Path filea, final Path fileb) throws IOException {
        
		if (Files.size(filea) != Files.size(fileb)) { //first check that file sizes are equal, 
		        return false;
		     }
		if(filea.toFile().lastModified() == fileb.toFile().lastModified())
		{
			return true; //same size and same modification time are taken as equal,
					//skipping the slower byte by byte compare
		}
		
		 long size = Files.size(filea) ; //size of the file in bytes
	     long position = 0;
	     int mapspan = 1024*1024*4; //4 MB mapped per step

	    
	     try (FileChannel channelA = (FileChannel) Files.newByteChannel(filea);
	 	        FileChannel channelB = (FileChannel) Files.newByteChannel(fileb)) {
	         // Both files have the same size here, so each chunk is valid for both. A 10 MB file
	         // is compared as 4 MB, 4 MB and a last chunk of 2 MB.
	         while(position < size) {
	             
	             MappedByteBuffer mba = mapChannel(channelA, position, size, mapspan);
	             MappedByteBuffer mbb = mapChannel(channelB, position, size, mapspan);
			 
	             
	             // compareTo returns zero only when both buffers hold identical remaining bytes.
	             if (mba.compareTo(mbb) != 0)
	                 return false;
	     
	             position += mapspan;
	         }
	     }
	     
	     return true;
	}

	private static MappedByteBuffer mapChannel(FileChannel channel, long position, long size, int mapspan)
			throws IOException {
		
	     // Clamps the last chunk to the end of the file. With size 10 MB and position 8 MB, the
	     // length is 2 MB.
	     long end = Math.min(size, position + mapspan);
	     long maplen = end - position;
		MappedByteBuffer buffer = channel.map(FileChannel.MapMode.READ_ONLY, position, maplen);
				
		
		return buffer;
	}

}
