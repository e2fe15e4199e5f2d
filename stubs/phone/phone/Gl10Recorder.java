// Stand-in for the phone's GPU: a GL10 that draws nothing and records the textured quads (and
// solid fills) of each frame, with the texture bound, the texture rectangle and the screen
// rectangle in pixels from the top-left. A frame starts at glClear.
package phone;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public final class Gl10Recorder implements InvocationHandler {
    /**
     * One drawn quad: texture is the GL name bound, or 0 for a solid fill in color (ARGB).
     */
    public static final class Quad {
        public int texture;
        public int color;
        public float u0, v0, u1, v1;
        public float left, top, right, bottom;
    }

    private final List<Quad> frame = new ArrayList<Quad>();
    private final ArrayList<float[]> stack = new ArrayList<float[]>();
    private float[] matrix = identity();
    private int mode = GL10.GL_MODELVIEW;
    private int nextTexture = 1;
    private int bound;
    private boolean texturing;
    private float[] color = {1, 1, 1, 1};
    private Buffer vertices;
    private Buffer uvs;
    private int height;

    public final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, this);

    public List<Quad> quads() {
        return new ArrayList<Quad>(frame);
    }

    private static float[] identity() {
        return new float[] {1, 0, 0, 1, 0, 0};
    }

    /**
     * matrix is the 2-D affine part {a, b, c, d, tx, ty}: x' = a x + c y + tx, y' = b x + d y + ty.
     */
    private void multiply(float a, float b, float c, float d, float tx, float ty) {
        float[] m = matrix;
        matrix = new float[] {m[0] * a + m[2] * b, m[1] * a + m[3] * b, m[0] * c + m[2] * d, m[1] * c + m[3] * d,
            m[0] * tx + m[2] * ty + m[4], m[1] * tx + m[3] * ty + m[5]};
    }

    private static float get(Buffer buffer, int index) {
        if (buffer instanceof FloatBuffer) {
            return ((FloatBuffer) buffer).get(index);
        }
        return ((ByteBuffer) buffer).getFloat(index * 4);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        String name = method.getName();
        if (name.equals("glViewport")) {
            height = (Integer) args[3];
        } else if (name.equals("glClear")) {
            frame.clear();
        } else if (name.equals("glGenTextures")) {
            int[] ids = (int[]) args[1];
            for (int i = 0; i < (Integer) args[0]; i++) {
                ids[(Integer) args[2] + i] = nextTexture++;
            }
        } else if (name.equals("glBindTexture")) {
            bound = (Integer) args[1];
        } else if (name.equals("glEnable") && (Integer) args[0] == GL10.GL_TEXTURE_2D) {
            texturing = true;
        } else if (name.equals("glDisable") && (Integer) args[0] == GL10.GL_TEXTURE_2D) {
            texturing = false;
        } else if (name.equals("glColor4f")) {
            color = new float[] {(Float) args[0], (Float) args[1], (Float) args[2], (Float) args[3]};
        } else if (name.equals("glVertexPointer")) {
            vertices = (Buffer) args[3];
        } else if (name.equals("glTexCoordPointer")) {
            uvs = (Buffer) args[3];
        } else if (name.equals("glMatrixMode")) {
            mode = (Integer) args[0];
        } else if (mode == GL10.GL_MODELVIEW && name.equals("glLoadIdentity")) {
            matrix = identity();
        } else if (mode == GL10.GL_MODELVIEW && name.equals("glPushMatrix")) {
            stack.add(matrix.clone());
        } else if (mode == GL10.GL_MODELVIEW && name.equals("glPopMatrix")) {
            // Popping an empty stack resets to identity here; real GL raises a stack-underflow
            // error and leaves the matrix unchanged.
            matrix = stack.isEmpty() ? identity() : stack.remove(stack.size() - 1);
        } else if (mode == GL10.GL_MODELVIEW && name.equals("glTranslatef")) {
            multiply(1, 0, 0, 1, (Float) args[0], (Float) args[1]);
        } else if (mode == GL10.GL_MODELVIEW && name.equals("glScalef")) {
            multiply((Float) args[0], 0, 0, (Float) args[1], 0, 0);
        } else if (mode == GL10.GL_MODELVIEW && name.equals("glRotatef")) {
            // Only the sign of the axis's z component is used, so x and y are ignored and a zero z
            // gives no rotation; real glRotatef rotates about the axis given.
            double r = Math.toRadians((Float) args[0]) * Math.signum((Float) args[3]);
            multiply((float) Math.cos(r), (float) Math.sin(r), (float) -Math.sin(r), (float) Math.cos(r), 0, 0);
        } else if (name.equals("glDrawArrays")) {
            record((Integer) args[2]);
        } else if (name.equals("glGetError")) {
            // glGetError always reports no error, and every other call returns 0, false or null.
            return 0;
        }
        Class<?> type = method.getReturnType();
        return type == int.class ? Integer.valueOf(0) : (type == boolean.class ? Boolean.FALSE : null);
    }

    private void record(int count) {
        Quad quad = new Quad();
        quad.left = quad.top = Float.MAX_VALUE;
        quad.right = quad.bottom = -Float.MAX_VALUE;
        quad.u0 = quad.v0 = Float.MAX_VALUE;
        quad.u1 = quad.v1 = -Float.MAX_VALUE;
        for (int i = 0; i < count; i++) {
            float x = get(vertices, i * 2);
            float y = get(vertices, i * 2 + 1);
            float sx = matrix[0] * x + matrix[2] * y + matrix[4];
            float sy = height - (matrix[1] * x + matrix[3] * y + matrix[5]);
            quad.left = Math.min(quad.left, sx);
            quad.right = Math.max(quad.right, sx);
            quad.top = Math.min(quad.top, sy);
            quad.bottom = Math.max(quad.bottom, sy);
            if (texturing) {
                quad.u0 = Math.min(quad.u0, get(uvs, i * 2));
                quad.u1 = Math.max(quad.u1, get(uvs, i * 2));
                quad.v0 = Math.min(quad.v0, get(uvs, i * 2 + 1));
                quad.v1 = Math.max(quad.v1, get(uvs, i * 2 + 1));
            }
        }
        quad.texture = texturing ? bound : 0;
        quad.color = Math.round(color[3] * 255) << 24 | Math.round(color[0] * 255) << 16 | Math.round(color[1] * 255) << 8 | Math.round(color[2] * 255);
        frame.add(quad);
    }
}
