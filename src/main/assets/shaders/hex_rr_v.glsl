// Roads and rails (HexShaderRR) on one hex.
uniform mat4 u_projTrans;
// u, v, u2, v2 of the rail, road and mountain mask regions.
uniform float u_texRegion[12];
// flipX, flipY of the rail, then of the road.
uniform float u_reverse[4];
attribute vec4 a_position;
attribute vec2 a_texCoord0;
varying vec2 v_rail;
varying vec2 v_road;
varying vec2 v_mask;

vec2 flip(vec2 t, float x, float y) {
	return vec2(x > 0.5 ? 1.0 - t.x : t.x, y > 0.5 ? 1.0 - t.y : t.y);
}

void main() {
	vec2 t = a_texCoord0;
	v_rail = mix(vec2(u_texRegion[0], u_texRegion[1]), vec2(u_texRegion[2], u_texRegion[3]), flip(t, u_reverse[0], u_reverse[1]));
	v_road = mix(vec2(u_texRegion[4], u_texRegion[5]), vec2(u_texRegion[6], u_texRegion[7]), flip(t, u_reverse[2], u_reverse[3]));
	v_mask = mix(vec2(u_texRegion[8], u_texRegion[9]), vec2(u_texRegion[10], u_texRegion[11]), t);
	gl_Position = u_projTrans * a_position;
}
