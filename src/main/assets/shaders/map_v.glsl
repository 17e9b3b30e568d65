// First map pass (HexShaderFirstPass): one hex of ground, blend, mountain and weather.
uniform mat4 u_projTrans;
uniform vec2 u_hexIndex;
uniform vec2 u_reverseUV;
// u, v, u2, v2 of the terrain blend region, then of the mountain region.
uniform float u_texRegion[8];
attribute vec4 a_position;
attribute vec2 a_texCoord0;
varying vec2 v_ground;
varying vec2 v_blend;
varying vec2 v_mountain;

void main() {
	vec2 world = vec2(u_hexIndex.x * 192.0, u_hexIndex.y * 192.0 + mod(u_hexIndex.x, 2.0) * 96.0) + a_position.xy;
	// Ground and weather pages repeat over the whole map.
	v_ground = world / 256.0;
	vec2 t = a_texCoord0;
	vec2 f = vec2(u_reverseUV.x > 0.5 ? 1.0 - t.x : t.x, u_reverseUV.y > 0.5 ? 1.0 - t.y : t.y);
	v_blend = mix(vec2(u_texRegion[0], u_texRegion[1]), vec2(u_texRegion[2], u_texRegion[3]), f);
	v_mountain = mix(vec2(u_texRegion[4], u_texRegion[5]), vec2(u_texRegion[6], u_texRegion[7]), t);
	gl_Position = u_projTrans * a_position;
}
