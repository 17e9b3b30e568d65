// Stand-in for the device's OpenGL ES 2.0 renderer (a libGDX GL20), for this build's tests: it draws and keeps no pixels.
package com.velmeria.ww.testing;

import com.badlogic.gdx.graphics.GL20;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A GL20 that keeps no pixels. Gen/create calls hand out increasing ids (1, 2, ...); status
 * queries answer success (compile, link, validate, framebuffer complete); info logs are empty;
 * GL_ACTIVE_UNIFORMS/GL_ACTIVE_ATTRIBUTES are 0; uniform and attribute locations are 0, 1, ... per
 * program, the same for the same name; limits are sane (4096 for sizes); everything else is a
 * no-op. glGetString reports "OpenGL ES 2.0".
 */
public class NoPixelGL20 implements GL20 {
    /**
     * These are fixed strings on every device, where a real driver reports its own vendor,
     * renderer and version.
     */
    static final String VERSION = "OpenGL ES 2.0";
    static final String VENDOR = "Stand-in";
    static final String RENDERER = "No-pixel stand-in renderer";

    /**
     * One counter serves textures, buffers, framebuffers, renderbuffers, shaders and programs, so
     * no two objects of any kind share an id, and ids are never reused after a delete; GL keeps a
     * separate name space for each kind.
     */
    private final AtomicInteger ids = new AtomicInteger();
    private final Map<Integer, Map<String, Integer>> uniforms = new HashMap<Integer, Map<String, Integer>>();
    private final Map<Integer, Map<String, Integer>> attributes = new HashMap<Integer, Map<String, Integer>>();
    /**
     * Starts empty, so glIsEnabled(GL_DITHER) is false at first, while in GL dithering starts
     * enabled.
     */
    private final Set<Integer> enabled = ConcurrentHashMap.newKeySet();
    /**
     * GL_VIEWPORT reads 0,0,0,0 until glViewport is called, where a real context starts with the
     * viewport set to the surface size.
     */
    private volatile int[] viewport = {0, 0, 0, 0};

    /** The answer to glGetString, shared with the GL10 stand-in. */
    static String string(int name) {
        switch (name) {
            case GL_VERSION: return VERSION;
            case GL_VENDOR: return VENDOR;
            case GL_RENDERER: return RENDERER;
            case GL_SHADING_LANGUAGE_VERSION: return "OpenGL ES GLSL ES 1.00";
            // An unknown name gives an empty string here, while GL gives null and sets
            // GL_INVALID_ENUM.
            default: return "";
        }
    }

    private static int status(int pname) {
        switch (pname) {
            case GL_COMPILE_STATUS:
            case GL_LINK_STATUS:
            case GL_VALIDATE_STATUS:
                return GL_TRUE;
            default:
                return 0; // no info log, no active uniforms or attributes, nothing deleted
        }
    }

    private void integer(int pname, IntBuffer out) {
        switch (pname) {
            case GL_MAX_TEXTURE_SIZE:
            case GL_MAX_CUBE_MAP_TEXTURE_SIZE:
            case GL_MAX_RENDERBUFFER_SIZE:
                put(out, 0, 4096);
                break;
            case GL_MAX_VIEWPORT_DIMS:
                put(out, 0, 4096);
                put(out, 1, 4096);
                break;
            case GL_MAX_TEXTURE_IMAGE_UNITS:
            case GL_MAX_VERTEX_TEXTURE_IMAGE_UNITS:
            case GL_MAX_VERTEX_ATTRIBS:
                put(out, 0, 16);
                break;
            case GL_MAX_COMBINED_TEXTURE_IMAGE_UNITS:
                put(out, 0, 32);
                break;
            case GL_MAX_VERTEX_UNIFORM_VECTORS:
            case GL_MAX_FRAGMENT_UNIFORM_VECTORS:
                put(out, 0, 256);
                break;
            case GL_MAX_VARYING_VECTORS:
                put(out, 0, 8);
                break;
            case GL_VIEWPORT:
                int[] v = viewport;
                for (int i = 0; i < 4; i++) {
                    put(out, i, v[i]);
                }
                break;
            // Any other query writes a single 0, even where GL writes several values.
            default:
                put(out, 0, 0);
                break;
        }
    }

    /**
     * Hands out locations 0, 1, ... for any name, per program, in the order names are first asked
     * for, where GL gives -1 for a name that is not active in the linked program; for example,
     * asking for "u_proj", then "u_tex", then "u_proj" gives 0, 1, 0.
     */
    private static int location(Map<Integer, Map<String, Integer>> table, int program, String name) {
        synchronized (table) {
            Map<String, Integer> names = table.get(program);
            if (names == null) {
                names = new HashMap<String, Integer>();
                table.put(program, names);
            }
            Integer location = names.get(name);
            if (location == null) {
                location = names.size();
                names.put(name, location);
            }
            return location;
        }
    }

    /** Writes value at index (relative to the buffer's position) if the buffer has room. */
    private static void put(IntBuffer buffer, int index, int value) {
        int at = buffer.position() + index;
        if (at < buffer.limit()) {
            buffer.put(at, value);
        }
    }

    @Override public void glActiveTexture(int a) { }
    @Override public void glBindTexture(int a, int b) { }
    @Override public void glBlendFunc(int a, int b) { }
    @Override public void glClear(int a) { }
    @Override public void glClearColor(float a, float b, float c, float d) { }
    @Override public void glClearDepthf(float a) { }
    @Override public void glClearStencil(int a) { }
    @Override public void glColorMask(boolean a, boolean b, boolean c, boolean d) { }
    @Override public void glCompressedTexImage2D(int a, int b, int c, int d, int e, int f, int g, Buffer h) { }
    @Override public void glCompressedTexSubImage2D(int a, int b, int c, int d, int e, int f, int g, int h, Buffer i) { }
    @Override public void glCopyTexImage2D(int a, int b, int c, int d, int e, int f, int g, int h) { }
    @Override public void glCopyTexSubImage2D(int a, int b, int c, int d, int e, int f, int g, int h) { }
    @Override public void glCullFace(int a) { }
    @Override public void glDeleteTextures(int a, IntBuffer b) { }
    @Override public void glDeleteTexture(int a) { }
    @Override public void glDepthFunc(int a) { }
    @Override public void glDepthMask(boolean a) { }
    @Override public void glDepthRangef(float a, float b) { }
    @Override public void glDisable(int a) {
        enabled.remove(a);
    }
    @Override public void glDrawArrays(int a, int b, int c) { }
    @Override public void glDrawElements(int a, int b, int c, Buffer d) { }
    @Override public void glEnable(int a) {
        enabled.add(a);
    }
    @Override public void glFinish() { }
    @Override public void glFlush() { }
    @Override public void glFrontFace(int a) { }
    @Override public void glGenTextures(int a, IntBuffer b) {
        for (int i = 0; i < a; i++) {
            put(b, i, ids.incrementAndGet());
        }
    }
    @Override public int glGenTexture() {
        return ids.incrementAndGet();
    }
    @Override public int glGetError() {
        return GL_NO_ERROR;
    }
    @Override public void glGetIntegerv(int a, IntBuffer b) {
        integer(a, b);
    }
    @Override public String glGetString(int a) {
        return string(a);
    }
    @Override public void glHint(int a, int b) { }
    @Override public void glLineWidth(float a) { }
    @Override public void glPixelStorei(int a, int b) { }
    @Override public void glPolygonOffset(float a, float b) { }
    @Override public void glReadPixels(int a, int b, int c, int d, int e, int f, Buffer g) { }
    @Override public void glScissor(int a, int b, int c, int d) { }
    @Override public void glStencilFunc(int a, int b, int c) { }
    @Override public void glStencilMask(int a) { }
    @Override public void glStencilOp(int a, int b, int c) { }
    @Override public void glTexImage2D(int a, int b, int c, int d, int e, int f, int g, int h, Buffer i) { }
    @Override public void glTexParameterf(int a, int b, float c) { }
    @Override public void glTexSubImage2D(int a, int b, int c, int d, int e, int f, int g, int h, Buffer i) { }
    @Override public void glViewport(int a, int b, int c, int d) {
        viewport = new int[] {a, b, c, d};
    }
    @Override public void glAttachShader(int a, int b) { }
    @Override public void glBindAttribLocation(int a, int b, String c) { }
    @Override public void glBindBuffer(int a, int b) { }
    @Override public void glBindFramebuffer(int a, int b) { }
    @Override public void glBindRenderbuffer(int a, int b) { }
    @Override public void glBlendColor(float a, float b, float c, float d) { }
    @Override public void glBlendEquation(int a) { }
    @Override public void glBlendEquationSeparate(int a, int b) { }
    @Override public void glBlendFuncSeparate(int a, int b, int c, int d) { }
    @Override public void glBufferData(int a, int b, Buffer c, int d) { }
    @Override public void glBufferSubData(int a, int b, int c, Buffer d) { }
    /**
     * Answers complete whatever is attached.
     */
    @Override public int glCheckFramebufferStatus(int a) {
        return GL_FRAMEBUFFER_COMPLETE;
    }
    @Override public void glCompileShader(int a) { }
    @Override public int glCreateProgram() {
        return ids.incrementAndGet();
    }
    @Override public int glCreateShader(int a) {
        return ids.incrementAndGet();
    }
    @Override public void glDeleteBuffer(int a) { }
    @Override public void glDeleteBuffers(int a, IntBuffer b) { }
    @Override public void glDeleteFramebuffer(int a) { }
    @Override public void glDeleteFramebuffers(int a, IntBuffer b) { }
    @Override public void glDeleteProgram(int a) { }
    @Override public void glDeleteRenderbuffer(int a) { }
    @Override public void glDeleteRenderbuffers(int a, IntBuffer b) { }
    @Override public void glDeleteShader(int a) { }
    @Override public void glDetachShader(int a, int b) { }
    @Override public void glDisableVertexAttribArray(int a) { }
    @Override public void glDrawElements(int a, int b, int c, int d) { }
    @Override public void glEnableVertexAttribArray(int a) { }
    @Override public void glFramebufferRenderbuffer(int a, int b, int c, int d) { }
    @Override public void glFramebufferTexture2D(int a, int b, int c, int d, int e) { }
    @Override public int glGenBuffer() {
        return ids.incrementAndGet();
    }
    @Override public void glGenBuffers(int a, IntBuffer b) {
        for (int i = 0; i < a; i++) {
            put(b, i, ids.incrementAndGet());
        }
    }
    @Override public void glGenerateMipmap(int a) { }
    @Override public int glGenFramebuffer() {
        return ids.incrementAndGet();
    }
    @Override public void glGenFramebuffers(int a, IntBuffer b) {
        for (int i = 0; i < a; i++) {
            put(b, i, ids.incrementAndGet());
        }
    }
    @Override public int glGenRenderbuffer() {
        return ids.incrementAndGet();
    }
    @Override public void glGenRenderbuffers(int a, IntBuffer b) {
        for (int i = 0; i < a; i++) {
            put(b, i, ids.incrementAndGet());
        }
    }
    /**
     * Returns an empty name and writes no size or type for any index.
     */
    @Override public String glGetActiveAttrib(int a, int b, IntBuffer c, IntBuffer d) { return ""; }
    @Override public String glGetActiveUniform(int a, int b, IntBuffer c, IntBuffer d) { return ""; }
    @Override public void glGetAttachedShaders(int a, int b, Buffer c, IntBuffer d) { }
    @Override public int glGetAttribLocation(int a, String b) {
        return location(attributes, a, b);
    }
    @Override public void glGetBooleanv(int a, Buffer b) { }
    @Override public void glGetBufferParameteriv(int a, int b, IntBuffer c) { }
    /**
     * Writes 1f into the first slot for every query, where GL writes the value asked for,
     * sometimes several floats.
     */
    @Override public void glGetFloatv(int a, FloatBuffer b) {
        if (b.position() < b.limit()) {
            b.put(b.position(), 1f);
        }
    }
    @Override public void glGetFramebufferAttachmentParameteriv(int a, int b, int c, IntBuffer d) { }
    @Override public void glGetProgramiv(int a, int b, IntBuffer c) {
        put(c, 0, status(b));
    }
    @Override public String glGetProgramInfoLog(int a) { return ""; }
    @Override public void glGetRenderbufferParameteriv(int a, int b, IntBuffer c) { }
    @Override public void glGetShaderiv(int a, int b, IntBuffer c) {
        put(c, 0, status(b));
    }
    @Override public String glGetShaderInfoLog(int a) { return ""; }
    /**
     * Gives the same answer for every shader and precision type: range 127,127 and precision 23,
     * as for IEEE single floats, where a device may report less for lowp or mediump.
     */
    @Override public void glGetShaderPrecisionFormat(int a, int b, IntBuffer c, IntBuffer d) {
        put(c, 0, 127);
        put(c, 1, 127);
        put(d, 0, 23);
    }
    @Override public void glGetTexParameterfv(int a, int b, FloatBuffer c) { }
    @Override public void glGetTexParameteriv(int a, int b, IntBuffer c) { }
    @Override public void glGetUniformfv(int a, int b, FloatBuffer c) { }
    @Override public void glGetUniformiv(int a, int b, IntBuffer c) { }
    @Override public int glGetUniformLocation(int a, String b) {
        return location(uniforms, a, b);
    }
    @Override public void glGetVertexAttribfv(int a, int b, FloatBuffer c) { }
    @Override public void glGetVertexAttribiv(int a, int b, IntBuffer c) { }
    @Override public void glGetVertexAttribPointerv(int a, int b, Buffer c) { }
    /**
     * These checks answer true for any id up to the counter, whatever kind it was made as and even
     * after a delete, where GL answers true only for a live object of that kind.
     */
    @Override public boolean glIsBuffer(int a) {
        return a > 0 && a <= ids.get();
    }
    @Override public boolean glIsEnabled(int a) {
        return enabled.contains(a);
    }
    @Override public boolean glIsFramebuffer(int a) {
        return a > 0 && a <= ids.get();
    }
    @Override public boolean glIsProgram(int a) {
        return a > 0 && a <= ids.get();
    }
    @Override public boolean glIsRenderbuffer(int a) {
        return a > 0 && a <= ids.get();
    }
    @Override public boolean glIsShader(int a) {
        return a > 0 && a <= ids.get();
    }
    @Override public boolean glIsTexture(int a) {
        return a > 0 && a <= ids.get();
    }
    @Override public void glLinkProgram(int a) { }
    @Override public void glReleaseShaderCompiler() { }
    @Override public void glRenderbufferStorage(int a, int b, int c, int d) { }
    @Override public void glSampleCoverage(float a, boolean b) { }
    @Override public void glShaderBinary(int a, IntBuffer b, int c, Buffer d, int e) { }
    @Override public void glShaderSource(int a, String b) { }
    @Override public void glStencilFuncSeparate(int a, int b, int c, int d) { }
    @Override public void glStencilMaskSeparate(int a, int b) { }
    @Override public void glStencilOpSeparate(int a, int b, int c, int d) { }
    @Override public void glTexParameterfv(int a, int b, FloatBuffer c) { }
    @Override public void glTexParameteri(int a, int b, int c) { }
    @Override public void glTexParameteriv(int a, int b, IntBuffer c) { }
    @Override public void glUniform1f(int a, float b) { }
    @Override public void glUniform1fv(int a, int b, FloatBuffer c) { }
    @Override public void glUniform1fv(int a, int b, float[] c, int d) { }
    @Override public void glUniform1i(int a, int b) { }
    @Override public void glUniform1iv(int a, int b, IntBuffer c) { }
    @Override public void glUniform1iv(int a, int b, int[] c, int d) { }
    @Override public void glUniform2f(int a, float b, float c) { }
    @Override public void glUniform2fv(int a, int b, FloatBuffer c) { }
    @Override public void glUniform2fv(int a, int b, float[] c, int d) { }
    @Override public void glUniform2i(int a, int b, int c) { }
    @Override public void glUniform2iv(int a, int b, IntBuffer c) { }
    @Override public void glUniform2iv(int a, int b, int[] c, int d) { }
    @Override public void glUniform3f(int a, float b, float c, float d) { }
    @Override public void glUniform3fv(int a, int b, FloatBuffer c) { }
    @Override public void glUniform3fv(int a, int b, float[] c, int d) { }
    @Override public void glUniform3i(int a, int b, int c, int d) { }
    @Override public void glUniform3iv(int a, int b, IntBuffer c) { }
    @Override public void glUniform3iv(int a, int b, int[] c, int d) { }
    @Override public void glUniform4f(int a, float b, float c, float d, float e) { }
    @Override public void glUniform4fv(int a, int b, FloatBuffer c) { }
    @Override public void glUniform4fv(int a, int b, float[] c, int d) { }
    @Override public void glUniform4i(int a, int b, int c, int d, int e) { }
    @Override public void glUniform4iv(int a, int b, IntBuffer c) { }
    @Override public void glUniform4iv(int a, int b, int[] c, int d) { }
    @Override public void glUniformMatrix2fv(int a, int b, boolean c, FloatBuffer d) { }
    @Override public void glUniformMatrix2fv(int a, int b, boolean c, float[] d, int e) { }
    @Override public void glUniformMatrix3fv(int a, int b, boolean c, FloatBuffer d) { }
    @Override public void glUniformMatrix3fv(int a, int b, boolean c, float[] d, int e) { }
    @Override public void glUniformMatrix4fv(int a, int b, boolean c, FloatBuffer d) { }
    @Override public void glUniformMatrix4fv(int a, int b, boolean c, float[] d, int e) { }
    @Override public void glUseProgram(int a) { }
    @Override public void glValidateProgram(int a) { }
    @Override public void glVertexAttrib1f(int a, float b) { }
    @Override public void glVertexAttrib1fv(int a, FloatBuffer b) { }
    @Override public void glVertexAttrib2f(int a, float b, float c) { }
    @Override public void glVertexAttrib2fv(int a, FloatBuffer b) { }
    @Override public void glVertexAttrib3f(int a, float b, float c, float d) { }
    @Override public void glVertexAttrib3fv(int a, FloatBuffer b) { }
    @Override public void glVertexAttrib4f(int a, float b, float c, float d, float e) { }
    @Override public void glVertexAttrib4fv(int a, FloatBuffer b) { }
    @Override public void glVertexAttribPointer(int a, int b, int c, boolean d, int e, Buffer f) { }
    @Override public void glVertexAttribPointer(int a, int b, int c, boolean d, int e, int f) { }
}
