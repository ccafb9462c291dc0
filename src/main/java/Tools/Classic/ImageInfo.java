package Tools.Classic;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * Size of an image file, read from its header: setInput, then check tells whether the format is
 * known, and getWidth/getHeight give the size in pixels.
 */
public class ImageInfo
{
	private RandomAccessFile input;
	private int width;
	private int height;

	public void setInput(RandomAccessFile input)
	{
		this.input = input;
	}

	public boolean check()
	{
		try
		{
			input.seek(0);
			ImageInputStream stream = ImageIO.createImageInputStream(input);
			Iterator<ImageReader> readers = ImageIO.getImageReaders(stream);
			if (!readers.hasNext())
			{
				return false;
			}
			ImageReader reader = readers.next();
			reader.setInput(stream);
			width = reader.getWidth(0);
			height = reader.getHeight(0);
			reader.dispose();
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}
}
