// Unit health bar (HealthBarShader): a fill split at u_health under the border region.
uniform mat4 u_projTrans;
uniform vec4 u_texRegion;
attribute vec4 a_position;
attribute vec2 a_texCoord0;
varying vec2 v_bar;
varying vec2 v_texCoord;

void main() {
	v_bar = a_texCoord0;
	v_texCoord = mix(u_texRegion.xy, u_texRegion.zw, a_texCoord0);
	gl_Position = u_projTrans * a_position;
}
