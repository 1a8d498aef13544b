package app.camera.preview;

import android.graphics.Color;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * Sinh các mảng tọa độ và thuộc tính cần thiết để vẽ lên mặt phẳng GL
 *
 */
public class GlGeometry {

    // Chỉ mục của các đỉnh tạo thành 2 hình tam giác lưới
    public static final short[] drawOrder = new short[] {
            0, 2, 1, 3
    };

    // Cấp phát cho các đỉnh OpenGL (X,Y)
    public static final float[] vertexCoords = new float[] {
            -1.0f, -1.0f,   1.0f, -1.0f,
            -1.0f,  1.0f,   1.0f,  1.0f,
    };

    // Cấp phát cho các cửa sổ tọa độ ảnh texture
    public static final float[] textureCoords = new float[] {
            0.0f, 0.0f,   1.0f, 0.0f,
            0.0f, 1.0f,   1.0f, 1.0f,
    };

    // Màu trắng của tứ giác
    public static final float[] whiteColor = {1.0F, 1.0F, 1.0F, 1.0F};

    /**
     * Class chuyển đổi số nguyên màu sang mảng giá trị red, green, blue và alpha
     */
    public static class ColorConverter {

        /**
         * Chuyển đổi màu số nguyên sang mảng
         *
         * @param colorValue cấp phát của màu
         */
        public static float[] toFloatArray(int colorValue) {
            float[] array = new float[4];

            array[0] = (float) Color.red(colorValue) / 256F;
            array[1] = (float) Color.green(colorValue) / 256F;
            array[2] = (float) Color.blue(colorValue) / 256F;
            array[3] = (float) Color.alpha(colorValue) / 256F;

            return array;
        }

    }

    /**
     * Tứ giác phủ toàn bộ mặt phẳng hiển thị
     */
    public static final MeshBuffers quad = new MeshBuffers(vertexCoords, drawOrder, textureCoords);

    /**
     * Lớp giữ các buffer chỉ mục, tọa độ đỉnh và tọa độ texture của một hình dạng, chẳng hạn như một tứ giác hình chữ nhật
     */
    static class MeshBuffers {
        private int stride = 5;

        // Buffer lưu các tọa độ đỉnh
        private FloatBuffer vertexBuffer = FloatBuffer.allocate(0);

        // Buffer lưu tọa độ ánh xạ của các đỉnh
        private FloatBuffer texCoordBuffer = FloatBuffer.allocate(0);

        private ShortBuffer indexBuffer = ShortBuffer.allocate(0);

        /**
         * Helper to construct a Mesh object from passed vertex coordinates, indices and texture coordinates.
         *
         * @param coords mảng tọa độ đỉnh
         * @param indices mảng chỉ mục đỉnh
         * @param texCoords mảng tọa độ ánh xạ
         */
        public MeshBuffers(float[] coords,short[] indices,float[] texCoords) {
            update(this,coords,indices,texCoords);
        }

        /**
         * Helper to update any buffer that is not null (i.e. only update if non-null has been passed)
         *
         * @param mesh là đối tượng sẽ được cập nhật hoặc tạo mới nếu null
         * @param coords mảng tọa độ đỉnh
         * @param indices mảng chỉ mục đỉnh
         * @param texCoords mảng tọa độ ánh xạ
         */
        public static MeshBuffers update(MeshBuffers mesh,float[] coords,short[] indices,float[] texCoords) {
            if (mesh == null) {
                return new MeshBuffers(coords,indices,texCoords);
            }
            if (coords != null) {
                mesh.vertexBuffer.clear();
                mesh.vertexBuffer = BufferUtils.toFloatBuffer(coords);
            }
            if (texCoords != null) {
                mesh.texCoordBuffer.clear();
                mesh.texCoordBuffer = BufferUtils.toFloatBuffer(texCoords);
            }
            if (indices != null) {
                mesh.indexBuffer.clear();
                mesh.indexBuffer = BufferUtils.toShortBuffer(indices);
            }
            return mesh;
        }

        public int getStride() {
            return stride;
        }

        public ShortBuffer getIndexBuffer() {
            return indexBuffer;
        }

        public FloatBuffer getTexCoordBuffer() {
            return texCoordBuffer;
        }

        public FloatBuffer getVertexBuffer() {
            return vertexBuffer;
        }

    }


    /**
     * Simple utilities for buffer conversion.
     */
    static class BufferUtils {
        public static FloatBuffer toFloatBuffer(float[] array) {
            if(array == null) return null;
            FloatBuffer floatBuffer = ByteBuffer.allocateDirect(array.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            floatBuffer.put(array).position(0);
            return floatBuffer;
        }

        public static ShortBuffer toShortBuffer(short[] array) {
            if(array == null) return null;
            ShortBuffer shortBuffer = ByteBuffer.allocateDirect(array.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
            shortBuffer.put(array).position(0);
            return shortBuffer;
        }
    }



}
