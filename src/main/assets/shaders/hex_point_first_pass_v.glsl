// Hex corner pass (HexPointShaderFirstPass): a 128x96 box round one corner.
uniform mat4 u_projTrans;
uniform float u_reverse;
// Seven regions of u, v, u2, v2: block mask, land mask, sea spine, land spine, coast, river, border.
uniform float u_texRegion[28];
attribute vec4 a_position;
attribute vec2 a_texCoord0;
varying vec4 v_uv01;
varying vec4 v_uv23;
varying vec4 v_uv45;
varying vec2 v_uv6;

vec2 region(int i, vec2 t) {
	return mix(vec2(u_texRegion[i], u_texRegion[i + 1]), vec2(u_texRegion[i + 2], u_texRegion[i + 3]), t);
}

void main() {
	// Images are drawn for a right corner; left corners mirror them.
	vec2 t = vec2(u_reverse > 0.5 ? 1.0 - a_texCoord0.x : a_texCoord0.x, a_texCoord0.y);
	v_uv01 = vec4(region(0, t), region(4, t));
	v_uv23 = vec4(region(8, t), region(12, t));
	v_uv45 = vec4(region(16, t), region(20, t));
	v_uv6 = region(24, t);
	gl_Position = u_projTrans * a_position;
}
