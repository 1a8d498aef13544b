package json.internal;

import java.io.EOFException;
import java.io.IOException;
import java.io.Writer;

import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonNull;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.google.gson.stream.MalformedJsonException;

/**
 * JSON 요소들을 처리하는 유틸리티 메소드를 제공한다.
 * 
 */
public final class JsonElements {

  /**
   * JSON 스트림에 문서로부터 JsonElement를 파싱한다.
   * 
   * @param reader is the JSON reader to be parsed.
   * @return {@code reader}로부터 읽은 JsonElement.
   * @throws JsonParseException if there was a problem reading the JsonElement from
   *         the JSON reader.
   */
  public static JsonElement parse(JsonReader reader) throws JsonParseException {
    boolean lenient = true;
    try {
      reader.peek();
      lenient = false;
      return TypeAdapters.JSON_ELEMENT.read(reader);

    } catch (EOFException e) {
      // 빈 문서는 JsonNull 로 처리한다.
      if (lenient) {
        return JsonNull.INSTANCE;
      }
      // eof가 처음이 아닌 경우에는 다시 던진다.
      throw new JsonSyntaxException(e);
    } catch (MalformedJsonException e) {
      throw new JsonSyntaxException(e);
    } catch (IOException e) {
      throw new JsonIOException(e);
    } catch (NumberFormatException e) {
      throw new JsonSyntaxException(e);
    }
  }

  /**
   * JsonElement를 JSON writer에 쓴다.
   */
  public static void write2(JsonElement jsonElements, JsonWriter jsonWriter) throws IOException {
    TypeAdapters.JSON_ELEMENT.write(jsonWriter, jsonElements);
  }

  /**
   * 지정된 추가 가능한 인스턴스의 writer를 반환한다. 지정된 인스턴스가 이미 writer인 경우 해당 writer가 기능에 직접 사용된다.
   * 
   * @param appendable the appendable.
   * @return the writer.
   */
  public static Writer asWriter(Appendable appendable) {
    return appendable instanceof Writer ? (Writer) appendable : new AppendableWriter(appendable);
  }

  /**
   * {@link Writer}와 함께 지정된 {@link Appendable}을 A writer로 감싼다.
   */
  private static final class AppendableWriter extends Writer {
    private final Appendable appendable;

    private final CharSequenceBuffer charBuffer = new CharSequenceBuffer();

    /**
     * @param appendable is the appendable.
     */
    AppendableWriter(Appendable appendable) {
      this.appendable = appendable;
    }

    @Override
    public void write(char[] chars, int offset, int length) throws IOException {
      charBuffer.chars = chars;
      appendable.append(charBuffer, offset, offset + length);
    }

    @Override
    public void flush() {}

    @Override
    public void close() {}

    @Override
    public void write(int i) throws IOException {
      appendable.append((char) i);
    }

    /**
     * A mutable char sequence pointing at a single char[].
     */
    static class CharSequenceBuffer implements CharSequence {
      char[] chars;

      @Override
      public int length() {
        return chars.length;
      }

      @Override
      public char charAt(int i) {
        return chars[i];
      }

      @Override
      public CharSequence subSequence(int start, int end) {
        return new String(chars, start, end - start);
      }
    }
  }
}
