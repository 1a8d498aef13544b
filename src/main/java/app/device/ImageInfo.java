/*
 * Describes one image entry: its index, name, converted and original sizes, sequence number and
 * timestamp, plus a byte size derived from the converted size and the image format that RCore
 * currently reports. Both constructors do the same work and differ only in taking the name as a
 * String or an RString. The sizes and date are passed to set on the object's own fields.
 */
package app.device;

import com.zennenor.android.redx.ImageFormat;
import com.zennenor.android.redx.RDateTime;
import com.zennenor.android.redx.RSize;
import com.zennenor.android.redx.RString;
import com.zennenor.android.redx.core.RCore;
import com.zennenor.android.redx.util.DateTimeConverter;

import java.util.Locale;

public class ImageInfo
{
    public int index = 0;
    public String name = "";
    public RSize convertedSize = new RSize(); // 변환된 크기
    public RSize originalSize = new RSize();  // 원본 크기
    public long sequence = 0;
    public int format = 0;
    public long dataSize = 0;
    public long dateMillis = 0;
    public RDateTime dateTime = new RDateTime();

    public ImageInfo(int index, String name, RDateTime dateTime,
                     long sequence, RSize convertedSize, RSize originalSize)
    {
        this.index = index;
        this.name = name;
        this.convertedSize.set(convertedSize);
        this.originalSize.set(originalSize);
        this.sequence = sequence;
        // The format is read from the global RCore state at construction, not passed in, so it
        // reflects the format active when the entry is created.
        this.format = RCore.getInstance().getImageFormat();
        this.dataSize = computeDataSize(convertedSize, this.format);
        // The date is kept both as a long from DateTimeConverter and as an RDateTime.
        this.dateMillis = DateTimeConverter.dateTimeToLong(dateTime);
        this.dateTime.set(dateTime);
    }

    public ImageInfo(int index, RString name, RDateTime dateTime,
                     long sequence, RSize convertedSize, RSize originalSize)
    {
        this.index = index;
        this.name = name.toString();
        this.convertedSize.set(convertedSize);
        this.originalSize.set(originalSize);
        this.sequence = sequence;
        this.format = RCore.getInstance().getImageFormat();
        this.dataSize = computeDataSize(convertedSize, this.format);
        this.dateMillis = DateTimeConverter.dateTimeToLong(dateTime);
        this.dateTime.set(dateTime);
    }

    // 포맷 1 은 픽셀당 2 바이트, 포맷 2 는 픽셀당 1.5 바이트로 계산한다.
    private static long computeDataSize(RSize size, int format)
    {
        long bytes = 0;

        // Example: a 640x480 converted size has 307200 pixels, so format 1 gives 614400 bytes and
        // format 2 gives 153600 * 3 = 460800 bytes; any other format gives 0.
        if (format == 1)
        {
            bytes = size.width() * size.height() * 2;
        }
        else if (format == 2)
        {
            // Halving before multiplying by 3 truncates odd pixel counts: 5 pixels give 2 * 3 = 6
            // bytes.
            bytes = (size.width() * size.height() / 2) * 3;
        }

        return bytes;
    }

    @Override
    public String toString()
    {
        String info = String.format(Locale.getDefault(), "[%d] cvt=%s, org=%s, type=%s, %s",
                index, convertedSize.toString(), originalSize.toString(),
                ImageFormat.toString(format), dateTime.toString());
        return info;
    }
}
