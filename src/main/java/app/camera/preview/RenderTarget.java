/*
 * Owns a colour texture attached to a framebuffer object, both made by resize at a given size.
 * bind sends drawing into that framebuffer and sets the viewport. unbind returns to the default
 * framebuffer and draws a full-screen quad with the owned texture, or the input texture when one
 * is set, through a shader program built on first use. Every call must run on the thread that
 * holds the GL context; reset only drops the ids once that context is gone.
 */
package app.camera.preview;

import android.opengl.GLES20;

/**
 * Off-screen frame buffer the renderer draws the cameras into; on unbind its texture (or the input
 * texture, when one is set) is drawn over the whole surface.
 */
public class RenderTarget {

    private static final String VERTEX_SHADER =
            "attribute vec2 aPosition;\n" +
            "attribute vec2 aTexCoord;\n" +
            "varying vec2 vTexCoord;\n" +
            "void main() {\n" +
            "  gl_Position = vec4(aPosition, 0.0, 1.0);\n" +
            "  vTexCoord = aTexCoord;\n" +
            "}\n";

    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "uniform sampler2D uTexture;\n" +
            "varying vec2 vTexCoord;\n" +
            "void main() {\n" +
            "  gl_FragColor = texture2D(uTexture, vTexCoord);\n" +
            "}\n";

    private int frameBuffer = 0;
    private int texture = 0;
    private int program = 0;
    /**
     * When non-null, unbind samples this texture instead of the owned one.
     */
    private Integer inputTexture = null;
    private int width = 0;
    private int height = 0;

    public RenderTarget() {
    }

    public boolean bind() {
        // Before the first resize, or after reset, there is no framebuffer, so nothing is bound
        // and false is returned.
        if (width <= 0 || height <= 0)
            return false;
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer);
        GLES20.glViewport(0, 0, width, height);
        return true;
    }

    public void unbind() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        // Compiled here on first use because compiling needs a current GL context, which the
        // constructor may not have.
        if (program == 0)
            program = createProgram();
        // The on-screen draw uses the target's size too, so the surface is expected to match the
        // last resize.
        GLES20.glViewport(0, 0, width, height);
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputTexture != null ? inputTexture : texture);
        // Sampler value 0 selects texture unit 0, activated above.
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uTexture"), 0);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int texCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, GlGeometry.quad.getVertexBuffer());
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0, GlGeometry.quad.getTexCoordBuffer());
        // GlGeometry supplies the quad's vertices, texture coordinates and index order; the vertex
        // shader passes positions straight through as clip-space coordinates.
        GLES20.glDrawElements(GLES20.GL_TRIANGLE_STRIP, GlGeometry.drawOrder.length, GLES20.GL_UNSIGNED_SHORT,
                GlGeometry.quad.getIndexBuffer());
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoord);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    public void setInputTexture(Integer texture) {
        inputTexture = texture;
    }

    /** Forgets the GL objects (the GL context they belonged to is gone). */
    public void reset() {
        // The ids are zeroed without glDelete calls, so resize will not try to delete objects of
        // the lost context.
        frameBuffer = 0;
        texture = 0;
        program = 0;
        inputTexture = null;
        width = 0;
        height = 0;
    }

    public void resize(int width, int height) {
        int[] ids = new int[1];
        // Deleting the old texture and framebuffer first keeps repeated resizes from piling up GL
        // objects.
        if (texture != 0) {
            ids[0] = texture;
            GLES20.glDeleteTextures(1, ids, 0);
        }
        if (frameBuffer != 0) {
            ids[0] = frameBuffer;
            GLES20.glDeleteFramebuffers(1, ids, 0);
        }
        GLES20.glGenTextures(1, ids, 0);
        texture = ids[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        // Null data allocates storage without uploading pixels; drawing into the framebuffer fills
        // it.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA,
                GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // Clamp-to-edge wrapping and filtering without mipmaps let GLES 2.0 sample a texture whose
        // sides are not powers of two.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glGenFramebuffers(1, ids, 0);
        frameBuffer = ids[0];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D,
                texture, 0);
        // Binding 0 afterwards means drawing goes to the screen until bind is called.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        // The size is stored last, so bind reports true only once the new objects exist.
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    private static int createProgram() {
        int vertex = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
        GLES20.glShaderSource(vertex, VERTEX_SHADER);
        GLES20.glCompileShader(vertex);
        int fragment = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
        GLES20.glShaderSource(fragment, FRAGMENT_SHADER);
        GLES20.glCompileShader(fragment);
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        return program;
    }
}
