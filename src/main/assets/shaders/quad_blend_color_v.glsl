// Alpha-blended textured quad (BlendColorQuadShader): one atlas region on the unit square.
uniform mat4 u_projTrans;
uniform vec4 u_texRegion;
uniform float u_reverse;
attribute vec4 a_position;
attribute vec2 a_texCoord0;
varying vec2 v_texCoord;

void main() {
	vec2 t = vec2(u_reverse > 0.5 ? 1.0 - a_texCoord0.x : a_texCoord0.x, a_texCoord0.y);
	v_texCoord = mix(u_texRegion.xy, u_texRegion.zw, t);
	gl_Position = u_projTrans * a_position;
}
