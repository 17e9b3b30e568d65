// Move and selection tiles under fog (HexShaderUpdate) on one hex.
uniform mat4 u_projTrans;
// u, v, u2, v2 of the move tile, fog and fog blend regions.
uniform float u_texRegion[12];
uniform vec2 u_flipFogBlend;
attribute vec4 a_position;
attribute vec2 a_texCoord0;
varying vec2 v_move;
varying vec2 v_fog;
varying vec2 v_blend;

void main() {
	vec2 t = a_texCoord0;
	vec2 f = vec2(u_flipFogBlend.x > 0.5 ? 1.0 - t.x : t.x, u_flipFogBlend.y > 0.5 ? 1.0 - t.y : t.y);
	v_move = mix(vec2(u_texRegion[0], u_texRegion[1]), vec2(u_texRegion[2], u_texRegion[3]), t);
	v_fog = mix(vec2(u_texRegion[4], u_texRegion[5]), vec2(u_texRegion[6], u_texRegion[7]), t);
	v_blend = mix(vec2(u_texRegion[8], u_texRegion[9]), vec2(u_texRegion[10], u_texRegion[11]), f);
	gl_Position = u_projTrans * a_position;
}
